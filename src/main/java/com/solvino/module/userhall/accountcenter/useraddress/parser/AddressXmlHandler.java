/*
 * A SAX handler that builds the same province, city and district tree from XML. Each element
 * carries its name as its first attribute. Start tags create a fresh model and end tags attach the
 * current one to its parent, so children must be nested inside their parent elements. The result
 * is read with getProvinces once parsing ends.
 */
package com.solvino.module.userhall.accountcenter.useraddress.parser;

import com.solvino.module.userhall.accountcenter.useraddress.bean.CityModel;
import com.solvino.module.userhall.accountcenter.useraddress.bean.DistrictModel;
import com.solvino.module.userhall.accountcenter.useraddress.bean.ProvinceModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AddressXmlHandler extends DefaultHandler {

	private List<ProvinceModel> provinces = new ArrayList<ProvinceModel>();

	/**
	 * These start as empty models and are replaced at each matching start tag; they hold the
	 * element being built.
	 */
	ProvinceModel currentProvince = new ProvinceModel();
	CityModel currentCity = new CityModel();
	DistrictModel currentDistrict = new DistrictModel();

	/** 获得得到的数据 */
	public List<ProvinceModel> getProvinces() {
		return provinces;
	}

	/** 接收文档的开始的通知。 */
	@Override
	public void startDocument() throws SAXException {
	}

	/** 接收元素的开始的通知。 */
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (qName.equals("province")) {
			currentProvince = new ProvinceModel();
			// The name is taken from the attribute by position, not by attribute name, so it must
			// be listed first.
			currentProvince.setName(attributes.getValue(0));
			currentProvince.setCityList(new ArrayList<CityModel>());
		} else if (qName.equals("city")) {
			currentCity = new CityModel();
			currentCity.setName(attributes.getValue(0));
			currentCity.setDistrictList(new ArrayList<DistrictModel>());
		}else if (qName.equals("district")) {
			currentDistrict = new DistrictModel();
			currentDistrict.setName(attributes.getValue(0));
		}

	}

	/** 接收元素的结束的通知。 */
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (qName.equals("district")) {
			// A district joins whichever city was opened last; the city reaches its province only
			// at its own end tag, after all its districts are in.
			currentCity.getDistrictList().add(currentDistrict);
		} else if (qName.equals("city")) {
			currentProvince.getCityList().add(currentCity);
		} else if (qName.equals("province")) {
			// Provinces are appended in document order.
			provinces.add(currentProvince);
		}
	}

	/** 接收字符数据的通知。 */
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

	}

}
