// 流血 (FightBuff.ini 2301): 加上时吸走 3 点体力, 每次行动前掉 1 点血
function OnAdd(fight, object, buff, fv, timer) {
	object.MP -= 3;
}

function OnActivation(fight, object, buff, fv, timer) {
	fight.Damage(object, 1, fv, timer);
}

function OnRemove(fight, object, buff, fv, timer) {
}
