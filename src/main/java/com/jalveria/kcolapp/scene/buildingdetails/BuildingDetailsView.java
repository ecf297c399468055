/*
 * Operations the building details presenter drives: the title, the address, the header and the
 * building's equipment list.
 */
package com.jalveria.kcolapp.scene.buildingdetails;

import com.jalveria.kcolapp.scene.MvpView;

public interface BuildingDetailsView extends MvpView<BuildingDetailsPresenter> {

    void setTitle(String title);

    void showHeader(String buildingName);

    void showBuildingList(String buildingName, String buildingId);

    void showAddress(String address);
}
