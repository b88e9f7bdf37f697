// 竞技场管理员 (原型 n1500103) 的菜单: 1 打开, 1501 进竞技场 (CompeteSystem.OpenCompete), 1502 看擂台 (ArenaSystem.OpenArena), 2 关闭
function OnSelect(js, npc, player, func) {
	var k = js.GetKernel();
	if (func == 1) {
		k.BeginMenu(npc);
		k.AddMenu(npc, "npc_compete_open", 1501, null);
		k.AddMenu(npc, "npc_arena_open", 1502, null);
		k.AddMenu(npc, "close", 2, null);
		k.EndMenu(npc, player);
	} else if (func == 1501) {
		k.CloseMenu(player);
		js.GetCompeteSystem().OpenCompete(player);
	} else if (func == 1502) {
		k.CloseMenu(player);
		js.GetArenaSystem().OpenArena(player);
	} else if (func == 2) {
		k.CloseMenu(player);
	}
}
