package com.solvino.koudailicai.domain;

/**
 * A fund channel's row: a ProductListChannel4 with the fund's is_jmjsx (whether its value line
 * shows the summary instead of the apr).
 */
public class ProductListChannelFund extends ProductListChannel4 {
	private String is_jmjsx;

	public String getIs_jmjsx() {
		return is_jmjsx;
	}

}
