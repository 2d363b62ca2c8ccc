package cn.uc.gamesdk.db;

/**
 * SD卡与内部存储同步时的一条差异记录
 */
public class DifferSet<T> {
	/** 需要同步的记录 */
	public T record;
	/** 同步操作：insert 或 update */
	public String action;
	/** 记录来源：0 来自内部存储（写入SD卡），1 来自SD卡（写入内部存储） */
	public int source;
}
