/*
 * Checks command 78 on a team that holds a slave. The scene's CanTeam and the player's SlaveType,
 * State and SlaveHaveRec row are set directly on the logic thread. Command 26 then builds a
 * two-row team, and command 78 is tried first with an unknown name and then with the slave's name.
 */
package com.d2.serv.game.TeamModule;

import static com.d2.serv.game.GameWorldFixture.*;
import static com.d2.serv.game.RoleModule.RoleLevelJobsTest.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.d2.serv.game.GameWorldFixture.Client;
import com.d2.serv.game.Interface.ISceneSystem;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;
import com.d2.serv.game.Public.SceneInfo;

/** A slave in its owner's team leaves it when it leaves its owner (Cmd 78 from the home domain) */
public class SlaveLeaveTest {
	@Test
	void slaveLeavesTeam() {
		Client c = newPlayer();
		String slave = RUN + "slave";
		SceneInfo scene = onLogic(() -> ((ISceneSystem) K().FindModule("SceneSystem")).GetSceneInfo(K().QueryInt(c.id, PropertyIndex.LogicSceneID)));
		// CanTeam is shared world state, so the original value is kept and written back in finally
		// for later tests.
		int canTeam = scene.CanTeam;
		try {
			onLogic(() -> {
				scene.CanTeam = 3; // 场景允许带从属组队
				K().SetInt(c.id, PropertyIndex.SlaveType, 2);
				K().SetInt(c.id, PropertyIndex.State, 0);
				VarList row = new VarList();
				row.AddString(slave);
				K().AddRecordRows(c.id, RecordIndex.SlaveHaveRec, -1, row);
			});
			Cmd(c, 26, 4, slave, 100, 50); // 竞技场域回的从属数据 (custom 272 要的): 建队, 从属入队
			// Two rows: the owner and the slave that command 26 put into the team.
			assertEquals(2, (int) onLogic(() -> K().GetRecordRows(c.id, RecordIndex.TeamRec)));
			Cmd(c, 78, "nobody"); // 不在队里的名字: 不变
			assertEquals(2, (int) onLogic(() -> K().GetRecordRows(c.id, RecordIndex.TeamRec)));
			Cmd(c, 78, slave); // 从属离开主人: 只剩队长, 队伍解散
			assertEquals(0, (int) onLogic(() -> K().GetRecordRows(c.id, RecordIndex.TeamRec)));
		} finally {
			onLogic(() -> {
				scene.CanTeam = canTeam;
			});
		}
	}
}
