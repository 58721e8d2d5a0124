/*
 * Maps integer codes to units; any code not listed falls back to CENTIGRADE, so UNKNOWN comes only
 * from 0.
 */
package cn.belvatix.android.thermometer.temperature.storage;

public enum UnitType {
	
	UNKNOWN(0),
	
	/**
	 * 华氏度
	 */
	FAHRENHEIT(1),
	
	/**
	 * 摄氏度
	 */
	CENTIGRADE(2);
	
	private int type;
	
	UnitType(int type) {
		this.type = type;
	}
	
	public int getType() {
		return type;
	}
	
	public static UnitType fromInt(int type) {
		for (UnitType unitType : UnitType.values()) {
			if (type == unitType.getType()) {
				return unitType;
			}
		}
		
		return CENTIGRADE;
	}

}
