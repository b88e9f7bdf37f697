// 撕咬 (skill.ini 1301): 给目标加流血 buff (2301), 再咬 3 点. 返回 0 = 技能已发动
function OnUser(fight, self, target, skill, fv, timer) {
	fight.AddBuff(target, 2301, timer, fv);
	fight.Attack(self, target, 3, 0, fv, timer);
	return 0;
}
