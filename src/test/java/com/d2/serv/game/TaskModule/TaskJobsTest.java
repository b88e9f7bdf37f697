package com.d2.serv.game.TaskModule;

import static com.d2.serv.game.FightModule.FightJobsTest.*;
import static com.d2.serv.game.GameWorldFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

/**
 * Task jobs 53-57 (work/Resource/task): rookie chain 40001 -> 40025 (actions 1, 2), main task 10001 (accept at the
 * elder n1302, kill a wolf, submit at the guard n1303; script task/hunt.js), day tasks 20001-20005.
 */
public class TaskJobsTest {
	/**
	 * Rows as "id/column1", space separated; an empty record gives "".
	 */
	static String Tasks(Client c, int rec) {
		return onLogic(() -> {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < K().GetRecordRows(c.id, rec); i++)
				sb.append(K().QueryRecordInt(c.id, rec, i, 0)).append('/').append(K().QueryRecordInt(c.id, rec, i, 1)).append(' ');
			return sb.toString().trim();
		});
	}

	/** the rookie chain, the real way (job 57) */
	static Client Veteran(Client c) {
		// Actions 1 and 2 finish the rookie chain; awaiting the 40025 reward makes sure it is done
		// before returning.
		c.custom(110, 1);
		c.custom(110, 2);
		c.await("custom 11 [40025");
		return c;
	}

	/** most task customs are limited to one per 0.5-2 s (ClientCustomDefine.SetFrequency) */
	static void Pause(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void rookieTasks() {
		Client c = newPlayer();
		assertEquals("40001/1", Tasks(c, RecordIndex.TaskAccepted_Rec));
		c.custom(110, 1);
		assertEquals("custom 11 [40001, 10, 0, 0, 0, 0, 0]", c.await("custom 11 [").line);
		assertEquals("40025/1", Tasks(c, RecordIndex.TaskAccepted_Rec));
		// 2 while the chain is under way, 1 once it is finished.
		assertEquals(2, Int(c, PropertyIndex.IsCompleteRookieTask));
		c.custom(110, 2);
		c.await("custom 11 [40025");
		assertEquals("", Tasks(c, RecordIndex.TaskAccepted_Rec));
		assertEquals("40001/0 40025/0", Tasks(c, RecordIndex.TaskCompleted_Rec));
		assertEquals(1, Int(c, PropertyIndex.IsCompleteRookieTask));
	}

	@Test
	public void npcTaskDialogue() {
		Client c = Veteran(Fighter());
		FIXEDNESSID elder = c.find("n1302"), guard = c.find("n1303");
		c.select(elder, 1);
		assertTrue(c.await("menu").line.endsWith("| task Common_Task func 10000000 []"));
		c.clear();
		c.select(elder, 10000000);
		assertTrue(c.await("menu").line.contains("| task Common_TaskNPC func 10010000 [\"Task_10001\", \"Task_UnAccept\"]"));
		c.select(elder, 10010000);
		c.select(elder, 10040000);
		assertEquals("custom 12 [10001, 1]", c.await("custom 12").line);
		c.custom(112, 10001, elder, 1);
		c.await("sysinfo 1 Task_10001_Hint"); // task/hunt.js OnAfterTaskAccept
		c.await("sysinfo 1 Task_SysHint_0001");
		assertEquals("10001/1", Tasks(c, RecordIndex.TaskAccepted_Rec));
		FightWolf(c);
		c.clear();
		c.select(guard, 10000000);
		assertTrue(c.await("menu").line.contains("func 10020000 [\"Task_10001\", \"Task_Complete\"]"));
		int silver = Capital(c, 0);
		// Custom 112 was already sent at acceptance, so the second one must wait out the frequency
		// limit.
		Pause(1100);
		c.custom(112, 10001, guard, 3);
		// task, exp, score, honour, 1 money (type 0, 100), 1 item (i1301 x1), food
		assertEquals("custom 11 [10001, 50, 0, 0, 1, 0, 100, 1, \"i1301\", 1, 0]", c.await("custom 11 [").line);
		assertTrue(Tasks(c, RecordIndex.TaskCompleted_Rec).endsWith("10001/0"));
		assertEquals(silver + 100, Capital(c, 0));
		// The wolf's drop and the reward are both i1301, so the pack holds 2.
		assertEquals(2, PackCount(c, "i1301")); // one dropped by the wolf, one reward
	}

	@Test
	public void taskTravel() {
		Client c = Fighter();
		c.custom(111);
		c.custom(105, 20005); // its sub task is handed in in scene 2
		Sync(c);
		c.custom(106, 20005, 0);
		Sync(c);
		assertEquals(2, Int(c, PropertyIndex.LogicSceneID));
	}

	@Test
	public void taskProgressRules() {
		Client c = Veteran(Fighter());
		c.custom(111);
		c.custom(105, 20001); // kill a wolf
		// The two custom 105 requests are spaced to get past the frequency limit.
		Pause(600);
		c.custom(105, 20005); // action 3
		Sync(c);
		FightWolf(c);
		assertEquals("custom 10 [20001, 0]", c.await("custom 10").line);
		c.custom(110, 3);
		assertEquals("custom 10 [20005, 0]", c.await("custom 10 [20005").line);
		// Column 1 is 1 right after accepting (see dailyTasks) and 2 for both once their goals are
		// met.
		assertEquals("20001/2 20005/2", Tasks(c, RecordIndex.TaskAccepted_Rec));
		assertEquals(1, onLogic(() -> K().QueryRecordInt(c.id, RecordIndex.SubTaskAccepted_Rec, 0, 2))); // kills
	}

	@Test
	public void dailyTasks() {
		Client c = Fighter();
		c.custom(111);
		Sync(c);
		// Compared sorted, so the order of the offers does not matter.
		assertEquals("20001/0 20002/0 20003/0 20004/0 20005/0", Sorted(c)); // one offer of each logic type
		c.custom(105, 20001);
		Sync(c);
		assertTrue(Tasks(c, RecordIndex.TaskAccepted_Rec).endsWith("20001/1"));
		FightWolf(c);
		c.custom(103, 20001, 0);
		assertEquals("custom 11 [20001, 20, 1, 0, 1, 0, 20, 0, 0]", c.await("custom 11 [").line);
		// The day record marks a handed-in task with 3, while an offered one shows 0.
		assertTrue(Tasks(c, RecordIndex.TaskDayAccepted_Rec).contains("20001/3"));
		assertEquals(1, Int(c, PropertyIndex.CompletedDayTaskNum));
		assertEquals(1, Int(c, PropertyIndex.TaskScore));
	}

	/**
	 * Day-task record rows sorted by text and joined with spaces.
	 */
	static String Sorted(Client c) {
		String[] t = Tasks(c, RecordIndex.TaskDayAccepted_Rec).split(" ");
		java.util.Arrays.sort(t);
		return String.join(" ", t);
	}

	@Test
	public void taskRules() {
		Client c = newPlayer();
		FIXEDNESSID elder = c.find("n1302"), guard = c.find("n1303");
		// no task menu before the rookie tasks are done
		c.select(elder, 1);
		assertFalse(c.await("menu").line.contains("Common_Task"));
		Veteran(c);
		// the main task is accepted only at its NPC; unknown tasks and NPCs are ignored
		c.custom(112, 10001, guard, 1);
		c.custom(111);
		c.custom(105, 10001); // not a day task
		Sync(c);
		// Keeps the next custom 112 clear of the frequency limit after the one sent above.
		Pause(1100);
		c.custom(112, 99999, elder, 1);
		Sync(c);
		assertEquals("", Tasks(c, RecordIndex.TaskAccepted_Rec));
		// hurrying or refreshing day tasks costs gold or kill points
		c.custom(101, 20001, 2);
		c.await("sysinfo 2 Task_Err_CapitalTypeNotEnough");
		// Cleared so the second await cannot match the first refusal.
		c.clear();
		c.custom(100, 3);
		c.await("sysinfo 2 Task_Err_CapitalTypeNotEnough");
		// no travel to the scene the player is in; a task that is not accepted cannot be given up
		c.custom(107, 10001, 0);
		c.await("sysinfo 2 FeedBack_Task_004");
		// 20002 is only offered, not accepted, so giving it up changes nothing.
		c.custom(104, 20002);
		Sync(c);
		assertEquals("", Tasks(c, RecordIndex.TaskAccepted_Rec));
		assertTrue(Tasks(c, RecordIndex.TaskDayAccepted_Rec).contains("20002/0"));
	}
}
