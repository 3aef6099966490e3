package com.mx.syremex.cloud.filesync;

/**
 * Result of the blocking FileSync.get_data_blcok.
 */
public class GetDataRet {
}
