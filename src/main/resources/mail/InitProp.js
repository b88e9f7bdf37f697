// 邮件用语 (MailSystem.LoadResource): list (ArrayList<String>) 第 0 项 = 竞技场邮件标题后缀
function InitPropMailWord(list)
{
	list.add("的竞技场战报");
}
