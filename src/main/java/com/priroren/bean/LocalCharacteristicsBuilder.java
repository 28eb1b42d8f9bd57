/*
 * Wraps the pavilion_list array so Gson can fill it with LocalCharacteristicsSingle entries, each
 * holding a name and a picture URL. The list stays null when the key is absent.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LocalCharacteristicsBuilder implements Serializable {

	private static final long serialVersionUID = -6876367836650650861L;

	@SerializedName("pavilion_list")
	private List<LocalCharacteristicsSingle> pavilion_list;

	public List<LocalCharacteristicsSingle> getPavilion_list() {
		return pavilion_list;
	}

	public void setPavilion_list(List<LocalCharacteristicsSingle> pavilion_list) {
		this.pavilion_list = pavilion_list;
	}
	
}
