// 药品 (PharmacyItem 的 JavaScript 属性 = item/medicine.js), 由 ItemBaseSystem 经 IKernel.JsRunFun 调用.
// 补的血量是物品的 HP 属性, 不超过玩家的 MaxHP; 用掉的个数从物品的 ItemFoldNum 里扣, 扣完销毁物品.

var PropertyIndex = Java.type("com.d2.serv.game.Public.PropertyIndex");

// 用 count 个: 补 count * HP 的血, 叠加数减 count
function UseCount(k, item, player, count)
{
	var hp = k.QueryInt(player, PropertyIndex.HP) + k.QueryInt(item, PropertyIndex.ItemHP) * count;
	var maxhp = k.QueryInt(player, PropertyIndex.MaxHP);
	k.SetInt(player, PropertyIndex.HP, hp > maxhp ? maxhp : hp);
	var fold = k.QueryInt(item, PropertyIndex.ItemFoldNum);
	if (fold <= count)
		k.DestroySelf(item);
	else
		k.SetInt(item, PropertyIndex.ItemFoldNum, fold - count);
}

// ToolItem.OnSelect: js = JsScriptSystem, item = 物品, player = 玩家, parm = 客户端的选择参数 (不用)
function OnUse(js, item, player, parm)
{
	UseCount(js.GetKernel(), item, player, 1);
}

// 自定义消息 395 批量使用: count = 个数 (ItemBaseSystem 已检查不超过叠加数)
function OnBatchUse(js, item, player, count)
{
	UseCount(js.GetKernel(), item, player, count);
}
