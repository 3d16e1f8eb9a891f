/*
 * Maps a module key to that module's status data, where each entry holds separate per-server
 * status lists for database, redis and kafka servers.
 */
package com.galvavik.core.api.result.data;

import com.galvavik.core.api.result.ResultData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 模块状态数据
 * <p/>
 */
public class NettyServiceResultData implements ResultData {

    /**
     * 模块状态数据
     */
    public Map<String, ModuleStatusData> moduleStatusDataSet = new HashMap<>();

    /**
     * The map starts empty rather than null, and the getter returns it directly, so callers can
     * put entries into it; setModuleStatusDataSet may replace it, including with null.
     */
    public Map<String, ModuleStatusData> getModuleStatusDataSet() {
        return moduleStatusDataSet;
    }

    public void setModuleStatusDataSet(Map<String, ModuleStatusData> moduleStatusDataSet) {
        this.moduleStatusDataSet = moduleStatusDataSet;
    }

    /**
     * 模块状态数据
     */
    public static class ModuleStatusData {
        /**
         * 数据库各服务器状态
         */
        public List<ServerStatusData> databaseServersStatus;

        /**
         * redis各服务器状态
         */
        public List<ServerStatusData> redisServersStatus;

        /**
         * kafka各服务器状态
         */
        public List<ServerStatusData> kafkaServersStatus;

        /**
         * The three lists have no initializer and stay null until their setters run, so a module
         * entry may report some server kinds and not others.
         */
        public List<ServerStatusData> getDatabaseServersStatus() {
            return databaseServersStatus;
        }

        public List<ServerStatusData> getKafkaServersStatus() {
            return kafkaServersStatus;
        }

        public List<ServerStatusData> getRedisServersStatus() {
            return redisServersStatus;
        }

        public void setDatabaseServersStatus(List<ServerStatusData> databaseServersStatus) {
            this.databaseServersStatus = databaseServersStatus;
        }

        public void setKafkaServersStatus(List<ServerStatusData> kafkaServersStatus) {
            this.kafkaServersStatus = kafkaServersStatus;
        }

        public void setRedisServersStatus(List<ServerStatusData> redisServersStatus) {
            this.redisServersStatus = redisServersStatus;
        }
    }

}
