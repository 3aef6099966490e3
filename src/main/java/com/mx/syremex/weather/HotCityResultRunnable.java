/*
 * Carries the loaded hot city list to the UI thread and passes it to the dialog's showHotCities
 * through the loader that produced it.
 */
package com.mx.syremex.weather;

import java.util.ArrayList;

final class HotCityResultRunnable
  implements Runnable
{
  final ArrayList cities;
  final HotCityLoader parent;

  HotCityResultRunnable(HotCityLoader parent, ArrayList cityList)
  {
    this.parent = parent;
    this.cities = cityList;
  }

  @Override
  public final void run()
  {
    this.parent.owner.showHotCities(this.cities);
  }
}
