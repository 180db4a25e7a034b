// Stand-in for Baidu Map SDK 2.x MKOfflineMap: offline map packages; the app only declares a field of this type.
package com.baidu.mapapi.map;

public class MKOfflineMap {
}
