// 示例战斗脚本 (CreateFightFile 用): 填写双方属性, 在 values 中加入战斗事件
var FightValue = Java.type("com.d2.serv.game.FightModule.FightValue");

function role(r, name, clothing, hp) {
	r.Name = name;
	r.Level = 10;
	r.Clothing = clothing;
	r.HP = hp;
	r.MaxHP = hp;
	r.MinAtk = 20;
	r.MaxAtk = 30;
	r.AtkTime = 1;
}

function hit(values, roleIndex, damage) {
	var v = new FightValue(roleIndex, 1);
	v.Damage = damage;
	values.add(v);
}

function fight(self, target, values) {
	role(self, "self", 3, 100);
	role(target, "target", 7, 60);
	hit(values, 0, 25);
	hit(values, 1, 20);
	hit(values, 0, 35);
	target.HP = 0;
}
