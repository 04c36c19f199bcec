package com.solvino.koudailicai.util.config;

/**
 * AppConstants 的旧名
 */
public class G extends AppConstants {
}
