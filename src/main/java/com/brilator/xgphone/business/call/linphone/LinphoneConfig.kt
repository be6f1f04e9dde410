package com.brilator.xgphone.business.call.linphone

/**
 * Linphone配置类
 * 用于配置SIP服务器信息、认证信息和音频配置
 */
object LinphoneConfig {
    /**
     * Transport types for SIP connections
     */
    enum class TransportType {
        UDP,    // 用户数据报协议
        TCP,    // 传输控制协议
        TLS     // 传输层安全协议
    }

    /**
     * SIP server configuration
     */
    var SIP_DOMAIN = "sip.example.com"    // SIP服务器域名或IP
    /**
     * 5060 is the standard SIP port for UDP and TCP. TLS conventionally uses 5061, so changing
     * TRANSPORT to TLS usually means changing this as well.
     */
    var SIP_PORT = 5060                    // SIP端口，默认5060
    var TRANSPORT = TransportType.UDP      // 默认使用UDP传输

    /**
     * Authentication information
     */
    var SIP_USERNAME = ""         // SIP用户名

    var SIP_PASSWORD = ""         // SIP密码

    /**
     * Audio configuration
     */
    object AudioConfig {
        // 回声消除相关配置
        var ECHO_CANCELLATION = 1             // 是否开启回音消除(0:关闭, 1:开启)
        var EC_FILTER_NAME = "MSWebRTCAEC"    // 回音消除算法名称
        /**
         * Both echo values are in milliseconds, unlike NORTP_TIMEOUT below, which is in seconds.
         */
        var EC_DELAY_MS = 100                 // 预估的延迟毫秒数
        var EC_TAIL_LEN = 100                 // 回音尾部长度(ms)

        // 噪声抑制配置
        var NOISE_GATE = 1                    // 噪声门(0:关闭, 1:打开)
        var NG_THRES = 0.03f                  // 噪声门阈值 default 0.03

        // 音频缓冲配置
        var AUDIO_JITT_COMP = 160             // 音频抖动缓冲(ms)

        // 未收到RTP包超时时间(秒)
        var NORTP_TIMEOUT = 20
    }
}
