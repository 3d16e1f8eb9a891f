/*
 * Describes one server's address, description and current status as strings.
 */
package com.galvavik.core.api.result.data;

import java.io.Serializable;

/**
 * 服务器类型状态
 * <p/>
 */
public class ServerStatusData implements Serializable {

    /**
     * 服务器地址
     */
    public String server;

    /**
     * 描述
     */
    public String desc;

    /**
     * 当前状态
     */
    public String status;

    public ServerStatusData() {
    }

    /**
     * Chains to the no-argument constructor and leaves status null.
     */
    public ServerStatusData(String server, String desc) {
        this();
        this.server = server;
        this.desc = desc;
    }

    /**
     * Delegates address and description to the two-argument constructor, then sets status.
     */
    public ServerStatusData(String server, String desc, String status) {
        this(server, desc);
        this.status = status;
    }

    public String getDesc() {
        return desc;
    }

    public String getServer() {
        return server;
    }

    public String getStatus() {
        return status;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Prints all three fields quoted: server 'a' and desc 'b' with no status give
     * ServerStatusData{server='a', desc='b', status='null'}.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ServerStatusData{");
        sb.append("server='").append(server).append('\'');
        sb.append(", desc='").append(desc).append('\'');
        sb.append(", status='").append(status).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
