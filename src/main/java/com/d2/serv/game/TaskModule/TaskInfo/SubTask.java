/*
 * Holds one configured step of a task, read from config fields and compared by its step sequence.
 */
package com.d2.serv.game.TaskModule.TaskInfo;

/// <summary>
/// 子任务信息，按步骤ID排序
/// </summary>
public class SubTask  implements Comparable<SubTask>{
	public int ID;                      //ID   
    public Integer SetpSeq;               //步骤ID
    public int SubTaskType;             //任务类型
    public String SubTaskDescription;   //子任务描述
    public String TargetConfiger;         //目标NPC
    public String TargetItem ;    //任务目标道具
    public int TargetRequireNum;                //任务目标需求数量
    public int TargetCondition;                //任务目标条件
    public   int CanTransfer;
    
    public   int SubmitSceneID;      //交任务的NPC地图    
    public String NpcSayMessageID;   //NPC对话的ID
    
    public int compareTo(SubTask OtherSubTask)
    {
    	// Delegates to Integer.compareTo, so sorting a list orders steps by ascending SetpSeq; a
    	// null SetpSeq on either side throws NullPointerException.
    	return SetpSeq.compareTo(OtherSubTask.SetpSeq);
    }

}
