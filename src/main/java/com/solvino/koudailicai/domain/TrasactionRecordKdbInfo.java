/*
 * Declares nothing of its own; every member comes from KdbRollOutListInfo.
 */
package com.solvino.koudailicai.domain;

public class TrasactionRecordKdbInfo extends KdbRollOutListInfo {

}
