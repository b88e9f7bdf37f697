// 村长 (原型 n1302) 的菜单: 1 打开, 1302 治疗 (补满生命), 2 关闭; 其它功能号 (任务菜单等) 不管
var PropertyIndex = Java.type("com.d2.serv.game.Public.PropertyIndex");

function OnSelect(js, npc, player, func) {
	var k = js.GetKernel();
	if (func == 1) {
		k.BeginMenu(npc);
		k.AddTitle(npc, "npc_elder_say", null);
		k.AddMenu(npc, "npc_elder_heal", 1302, null);
		k.AddMenu(npc, "close", 2, null);
		k.EndMenu(npc, player);
	} else if (func == 1302) {
		k.SetInt(player, PropertyIndex.HP, k.QueryInt(player, PropertyIndex.MaxHP));
		k.SysInfo(player, 1, "npc_elder_healed", null);
		k.CloseMenu(player);
	} else if (func == 2) {
		k.CloseMenu(player);
	}
}
