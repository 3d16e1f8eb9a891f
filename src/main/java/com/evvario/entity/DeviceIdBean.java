package com.evvario.entity;

import java.io.Serializable;

/**
 * 设备号检查结果
 */
public class DeviceIdBean implements Serializable {
}
