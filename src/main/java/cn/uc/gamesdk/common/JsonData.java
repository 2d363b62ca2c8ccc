package cn.uc.gamesdk.common;

/**
 * 可转为JSON的请求数据
 */
public interface JsonData extends RequestData {
}
