package com.tv.nbplayer.bean;

import java.io.Serializable;

/**
 * 选集
 */
public class VideoMessageListBean implements Serializable {
}
