// 钱袋 (ToolItem 的 JavaScript 属性 = item/moneybag.js), 由 ItemBaseSystem 经 IKernel.JsRunFun 调用.
// 每个钱袋给 100 银币 (货币 0); 用掉的个数从物品的 ItemFoldNum 里扣, 扣完销毁物品.

var PropertyIndex = Java.type("com.d2.serv.game.Public.PropertyIndex");

function UseCount(js, item, player, count)
{
	var k = js.GetKernel();
	js.GetCapitalSystem().IncCapital(player, 0, 100 * count, 0, "moneybag");
	var fold = k.QueryInt(item, PropertyIndex.ItemFoldNum);
	if (fold <= count)
		k.DestroySelf(item);
	else
		k.SetInt(item, PropertyIndex.ItemFoldNum, fold - count);
}

// ToolItem.OnSelect: js = JsScriptSystem, item = 物品, player = 玩家, parm = 客户端的选择参数 (不用)
function OnUse(js, item, player, parm)
{
	UseCount(js, item, player, 1);
}

// 自定义消息 395 批量使用
function OnBatchUse(js, item, player, count)
{
	UseCount(js, item, player, count);
}
