// 副本引导员 (原型 n1500105) 的菜单: 1 打开, 3001 进副本大厅 (TollGateSystem.OnEntryTollGateLobbyScene), 2 关闭
function OnSelect(js, npc, player, func) {
	var k = js.GetKernel();
	if (func == 1) {
		k.BeginMenu(npc);
		k.AddMenu(npc, "npc_tollgate_lobby", 3001, null);
		k.AddMenu(npc, "close", 2, null);
		k.EndMenu(npc, player);
	} else if (func == 3001) {
		k.CloseMenu(player);
		js.GetTollgateCloneScene().OnEntryTollGateLobbyScene(player, 3001);
	} else if (func == 2) {
		k.CloseMenu(player);
	}
}
