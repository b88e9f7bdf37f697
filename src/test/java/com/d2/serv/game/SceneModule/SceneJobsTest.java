/*
 * Drives scene changes through client customs and server commands on the running game world, then
 * reads the player's logic scene ID after each step. Each custom is followed by Sync before the
 * scene is read. The refusal test sets scene, silver and auto-action state directly, so every
 * refused request can be checked against an unchanged scene and purse.
 */
package com.d2.serv.game.SceneModule;

import static com.d2.serv.game.GameWorldFixture.*;
import static com.d2.serv.game.RoleModule.RoleLevelJobsTest.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.d2.serv.game.GameWorldFixture.Client;
import com.d2.serv.game.Public.PropertyIndex;

/** Job 25: changing scene (work/Resource/scene: logicscene, nationscene, scenequeue, sceneswitchrule, show) */
public class SceneJobsTest {
	static int Scene(Client c) {
		return Int(c, PropertyIndex.LogicSceneID);
	}

	@Test
	void changeScene() {
		Client c = Ready();
		c.custom(51); // 出城: 本国 (1) 的野外 2
		Sync(c);
		assertEquals(2, Scene(c));
		assertEquals(200f, (float) onLogic(() -> K().PosX(c.id)));
		c.custom(50); // 回城
		Sync(c);
		assertEquals(1, Scene(c));
		c.custom(52, 0); // 场景 1 的第 0 个相邻场景
		Sync(c);
		assertEquals(2, Scene(c));
		int cap = Cap(c, 0); // 1000, 人数最少的国家多 500 (player/firstset.js)
		c.custom(53, 1); // 世界地图: 从 2 到 1 花 10 银币
		Sync(c);
		assertEquals(1, Scene(c));
		// Only custom 53 runs between reading cap and this check, so capital 0 must drop by
		// exactly 10.
		assertEquals(cap - 10, Cap(c, 0));
		Cmd(c, 308, 2);
		assertEquals(2, Scene(c));
		Cmd(c, 24);
		assertEquals(1, Scene(c));
		onLogic(() -> K().Hide(c.id, 2));
		c.custom(54); // 显示自己
		Sync(c);
		assertEquals(0, (int) onLogic(() -> K().GetHide(c.id)));
	}

	@Test
	void refusals() {
		Client c = Ready();
		c.custom(52, 5); // 没有第 5 个相邻场景
		Set(c, PropertyIndex.LogicSceneID, 2);
		Set(c, PropertyIndex.CapitalType0, 5);
		c.custom(53, 1); // 要 10 银币
		Key(c, "FeedBack_Common_006");
		Set(c, PropertyIndex.AutoActionStartTime, 1); // 托管中
		c.custom(50);
		Key(c, "FeedBack_Common_001");
		Cmd(c, 308, 7); // 没有的场景
		assertEquals(2, Scene(c));
		// None of the refused requests moved the player or charged silver, so the scene stays 2
		// and capital 0 stays at the 5 set earlier.
		assertEquals(5, Cap(c, 0));
	}
}
