/*
 * Plain holder for a setting's title, description, image name and item list. The strings start
 * empty rather than null, and the list starts as an empty ArrayList. Setters store the given
 * references as they are, null included.
 */
package com.dradania.cwd.swpartner.recipe;

import java.util.ArrayList;

/*
 * 設定情報を格納するコンテナ
 */
public final class NowSettingData{

	private String title = "";
	private String description = "";
	private ArrayList items = new ArrayList();
	private String imageName = "";

	public NowSettingData() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String name) {
		this.title = name;
	}

	public void setItems(ArrayList items) {
		this.items = items;
	}

	public ArrayList getItems() {
		return items;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageName(){
		return this.imageName;
	}


}
