/*
 * Turns an ad feed into Alert objects from alert elements and AppInfo objects from ad elements,
 * passing each finished object to addAlert or addAppInfo at its end tag. startElement records
 * context in thisElement, type, subtype and typeDevice, and characters uses that context to route
 * each text to setValue. Localized text sits in child elements named by language code, and both
 * the configured language and "en" are accepted. Title and message texts also require the
 * enclosing device attribute to be "all" or to equal device. Element names are compared by
 * localName, so the parser must be namespace-aware.
 */
package com.vallarel.ads;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class SAXPars  extends DefaultHandler{
	private String lang = "ru";
	private String device = "phone";
	/**
	 * Name of the element opened most recently, or "" after any end tag.
	 */
	private String thisElement = "";
	private AppInfo info = null; // object APP INFO
	private Alert alert = null; //object ALERT
	private String type = ""; // тип получаемых данных  (title, msg or url )
	private String subtype = "";
	private String typeDevice = ""; // для кого грузим

	public SAXPars(String _lang, String _device) {
		this.lang = _lang;
		this.device = _device;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		Logs.d("startElement()", "startElement(" + localName + ")   localName " + qName + "  " + attributes.getValue("device"));
		if (localName.equals("alert")) {
			alert = new Alert(); // СОЗДАЁМ ОБЪЕКТ ALERT
		} else
		if (localName.equals("ad")) {
			info = new AppInfo(); // СОЗДАЁМ ОБЪЕКТ App Info
		}

		// While an alert is open its branch wins, so tags inside it never reach info.
		if (alert != null) {
			if (localName.equals("button")) {
				type = localName;
			} else if (type.equals("button") && localName.equals("title")) {
				subtype = localName;
			} else if (localName.equals("alert_info")) {
				if (attributes != null) {
					// getValue returns null when the attribute is absent; such texts match no device.
					typeDevice = attributes.getValue("device"); // тип получаемых данных (атрибут device)
				}
			} else if (localName.equals("title") || localName.equals("msg") || localName.equals("advert_url")) { 
				type = localName;
			}
		} else if (info != null) {
			if (localName.equals("app_info")) {
				if (attributes != null)
					typeDevice = attributes.getValue("device"); // тип получаемых данных (атрибут device)
			} else if (localName.equals("title") || localName.equals("desc") || localName.equals("url") ||
					localName.equals("title_font") || localName.equals("title_font_size") || localName.equals("desc_font") || localName.equals("desc_font_size")) {
				type = localName;
			}
		}
		thisElement = localName;
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) {
		// The object is handed over and the reference dropped, so the receiver owns it. type is
		// cleared so the next record starts fresh, while typeDevice is kept.
		if (localName.equals("ad")) {
			addAppInfo(info);
			info = null; // ОБЪЕКТ ОТРЕДАКТИРОВАН И ЕГО НАДО ОТДАТЬ И ОБНУЛИТЬ
			type = "";

		} else {
			if (localName.equals("alert")) {
				addAlert(alert);
				alert = null; // ОБЪЕКТ ОТРЕДАКТИРОВАН И ЕГО НАДО ОТДАТЬ И ОБНУЛИТЬ
				type = "";
				subtype = "";
			}
		}
		thisElement = "";
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// SAX may deliver one text node over several calls, and each chunk reaches setValue
		// separately.
		Logs.d("characters()", "characters(" + thisElement + " - " + new String(ch, start, length) + ")");
		if (alert != null) {
			// Identifier and scheduling fields are stored under their own element name whatever
			// the device.
			if (thisElement.equals("target_app_id")) {
				alert.setValue(thisElement, new String(ch, start, length));
			} else if (thisElement.equals("id")) {
				alert.setValue(thisElement, new String(ch, start, length));
			} else if (thisElement.equals("times_to_show") || thisElement.equals("show_delata")) {
				alert.setValue(thisElement, new String(ch, start, length));

			} else if (thisElement.equals(lang) || thisElement.equals("en")) {
				// URLs and button titles ignore the device attribute; titles and messages need
				// typeDevice "all" or a match with device.
				if (type.equals("advert_url")) {
					alert.setValue(type, new String(ch, start, length));
				} else if (type.equals("button") && subtype.equals("title")) {
					alert.setValue(type, new String(ch, start, length));
				} else {
					if ("all".equals(typeDevice) || device.equals(typeDevice)) {
						if (type.equals("title")) {
							alert.setValue(type, new String(ch, start, length));
						} else if (type.equals("msg")) {
							alert.setValue(type, new String(ch, start, length));
						}
					}
				}
			} else if (thisElement.equals("title")) {
				alert.setValue(thisElement, new String(ch, start, length));
			} else if (thisElement.equals("msg")) {
				alert.setValue(thisElement, new String(ch, start, length));
			}
		} else if (info != null) {
			// Ids are stored under their own names with no device check.
			if (thisElement.equals("id") 
					|| thisElement.equals("target_app_id")
					|| thisElement.equals("advert_id") ) 
			{
				info.setValue(thisElement, new String(ch, start, length));
				
			} else if ("all".equals(typeDevice) || device.equals(typeDevice)) {
				if (thisElement.equals("title") 
						|| thisElement.equals("desc") 
						|| thisElement.equals("url") 
						|| thisElement.equals("title_font") 
						|| thisElement.equals("title_font_size") 
						|| thisElement.equals("desc_font") 
						|| thisElement.equals("desc_font_size") 
						) 
				{
					info.setValue(type, new String(ch, start, length));
					
				} else if (thisElement.equals(lang) || thisElement.equals("en")) {
					info.setValue(type, new String(ch, start, length));
				} else if (thisElement.equals("image_portrait") 
						|| thisElement.equals("icon") 
						|| thisElement.equals("image_buy") ) 
				{
					info.setValue(thisElement, new String(ch, start, length));
				} 
			}
		}
	}
	
	
	@Override
	public void endDocument() {
	}

	/**
	 * Called at each ad end tag; the handler keeps no reference to the object afterwards.
	 */
	public abstract void addAppInfo(AppInfo app);
	
	public abstract void addAlert(Alert al);

}
