package com.dramevan.writing.bean;

/** One entry of server_data_update.json: its version, the changed words and their pinyin (space-separated). */
public class ApkDataUpdateInfo {
    public String version;
    public String words;
    public String pinyin;
}
