package com.solvino.koudailicai.domain;

public class KdbRollOutListInfo {

}
