// 称号卷 (TitleItem 的 JavaScript 属性 = item/title.js), 由 ItemBaseSystem 经 IKernel.JsRunFun 调用.
// 发命令 229 (参数: 物品) 给玩家: RoleTitleSystem.OnCommandAddTitleByItem 加物品的 AddTitleID 称号, 加上时叠加数减 1.

var VarList = Java.type("com.d2.serv.game.Kernel.Tools.VarList");

// ToolItem.OnSelect: js = JsScriptSystem, item = 物品, player = 玩家, parm = 客户端的选择参数 (不用)
function OnUse(js, item, player, parm)
{
	var args = new VarList();
	args.AddObject(item);
	js.GetKernel().Command(player, 229, args);
}
