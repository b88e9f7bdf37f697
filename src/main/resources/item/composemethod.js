// 合成配方 (ComposeMethodItem 的 JavaScript 属性 = item/composemethod.js), 由 ItemBaseSystem 经 IKernel.JsRunFun 调用.
// 学会物品的 ComposeMethodID 配方: 玩家的 ComposeMethod 表加一行 (第 0 列 = 配方编号, ComposeSystem 的自定义 132 发给客户端),
// 叠加数减 1 (减到 0 时 ContainerSystem 销毁物品); 已学会的配方不加也不用掉物品.

var VarList = Java.type("com.d2.serv.game.Kernel.Tools.VarList");
var PropertyIndex = Java.type("com.d2.serv.game.Public.PropertyIndex");
var RecordIndex = Java.type("com.d2.serv.game.Public.RecordIndex");

// ToolItem.OnSelect: js = JsScriptSystem, item = 物品, player = 玩家, parm = 客户端的选择参数 (不用)
function OnUse(js, item, player, parm)
{
	var k = js.GetKernel();
	var id = k.QueryInt(item, PropertyIndex.ComposeMethodID);
	if (k.FindRecordInt(player, RecordIndex.ComposeMethod, 0, id) != -1)
		return;
	var row = new VarList();
	row.AddInt(id);
	k.AddRecordRows(player, RecordIndex.ComposeMethod, -1, row);
	k.IncInt(item, PropertyIndex.ItemFoldNum, -1);
}
