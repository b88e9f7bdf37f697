// 宝箱 (ToolItem 的 JavaScript 属性 = item/treasurebox.js), 由 ItemBaseSystem 经 IKernel.JsRunFun 调用.
// 打开宝箱: OpenBoxSystem.UseBox 扣开启王 (不够时扣货币 2), 宝箱个数减一, 抽出 5 张牌发给客户端 (自定义 302).

var PropertyIndex = Java.type("com.d2.serv.game.Public.PropertyIndex");

// ToolItem.OnSelect: js = JsScriptSystem, item = 宝箱, player = 玩家, parm = 客户端的选择参数 (不用)
function OnUse(js, item, player, parm)
{
	var k = js.GetKernel();
	if (js.GetOpenBoxSystem().UseBox(player, item, 2) && k.QueryInt(item, PropertyIndex.ItemFoldNum) <= 0)
		k.DestroySelf(item);
}
