// VIP 卡 (ToolItem 的 JavaScript 属性 = item/vip.js), 由 ItemBaseSystem 经 IKernel.JsRunFun 调用.
// 每张给 7 天 VIP: IsVip = 1, VipLastTime 加 7 天的秒数 (剩余时间), 原先不是 VIP 时 VipRefreshTime = 现在 (VipSystem 从它起算);
// 起 VipSystem 的 60 秒心跳 16 (登录时它自己起), 叠加数减 1 (减到 0 时 ContainerSystem 销毁物品).

var PropertyIndex = Java.type("com.d2.serv.game.Public.PropertyIndex");

// ToolItem.OnSelect: js = JsScriptSystem, item = 物品, player = 玩家, parm = 客户端的选择参数 (不用)
function OnUse(js, item, player, parm)
{
	var k = js.GetKernel();
	if (k.QueryInt(player, PropertyIndex.IsVip) == 0)
		k.SetInt(player, PropertyIndex.VipRefreshTime, k.GetGameWorldNow());
	k.SetInt(player, PropertyIndex.IsVip, 1);
	k.IncInt(player, PropertyIndex.VipLastTime, 7 * 86400);
	if (!k.FindHeartBeat(player, 16))
		k.AddClientHeartBeat(player, 16, 60 * 1000);
	k.IncInt(item, PropertyIndex.ItemFoldNum, -1);
}
