package org.gc.MMCutBriefs;

/** 
 * 自动生成的文件。 它包含用于构建配置的项目常数字段.
 */
public final class BuildConfig {
    /**
     * true 常数字段如果项目是一个调试构造。
     */
    public final static boolean DEBUG = true;
}
