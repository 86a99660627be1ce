package com.dradania.cwd.swpartner.nowservice;

/**
 * Now Service用ログ　列 挙型定数
 */
enum LogLevel {
    LEVEL_ERROR,
    LEVEL_WARNING,
    LEVEL_INFO,
    LEVEL_DEBUG,
    /**
     * Only LEVEL_VERBOSE skips the file log. Every other level is also written to file.
     */
    LEVEL_VERBOSE
}
