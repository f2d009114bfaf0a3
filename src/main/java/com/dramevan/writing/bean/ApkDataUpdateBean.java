package com.dramevan.writing.bean;

import java.util.ArrayList;
import java.util.List;

/** server_data_update.json: the word data version and the entries whose cached files are stale. */
public class ApkDataUpdateBean {
    public String version;
    public List<ApkDataUpdateInfo> data = new ArrayList<>();
}
