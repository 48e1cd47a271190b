// Stand-in for AMap's open-source POI-search UI module (com.amap.poisearch), which no registry here
// serves: a city chooser over the cities of the AMap stand-in's place list.
package com.amap.poisearch.searchmodule;

import com.amap.poisearch.util.CityModel;

public interface ICityChooseModule {

    /** The screen that hosts the chooser: told of a pick or a cancel. */
    interface IParentDelegate {
        void onCancel();

        void onChooseCity(CityModel city);
    }
}
