// Stand-in for Baidu Map SDK 2.x MKSuggestionResult: a place-name suggestion result. MKSearch here runs no such search; the app only names the type in MKSearchListener.
package com.baidu.mapapi.search;

public class MKSuggestionResult {
}
