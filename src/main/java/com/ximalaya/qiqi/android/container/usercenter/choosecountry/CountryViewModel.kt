/*
 * Reads country lists from bundled JSON assets. Both loaders read the whole asset into one string,
 * parse it as a JSON array, and turn each object's code, sc, pinyin and locale fields into a
 * Country. loadCommonCountries returns its list to the caller, while loadCountries publishes the
 * full list through the countries LiveData.
 */
package com.ximalaya.qiqi.android.container.usercenter.choosecountry

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.model.info.Country

import java.io.BufferedReader
import java.io.InputStreamReader

import org.json.JSONArray

class CountryViewModel : ViewModel(){

    /**
     * Has no value until loadCountries runs.
     */
    val countries = MutableLiveData<List<Country>>()

    fun loadCommonCountries():List<Country>{
        var ret = mutableListOf<Country>()

        val context = MainApplication.getInstance()

        // Runs on the calling thread, and a missing asset or malformed JSON makes it throw.
        val mInput = context.resources.assets.open("commoncountrycode.json")
        val irs = InputStreamReader(mInput)
        run {
            val br = BufferedReader(irs)
            val sb = StringBuilder()
            // Lines are joined without separators, which still parses because JSON does not depend
            // on line breaks.
            var temp = br.readLine()
            while (temp != null) {
                sb.append(temp)
                temp = br.readLine()
            }
            br.close()
            val result = sb.toString()
            val array = JSONArray(result)
            var i = 0
            val icount = array.length()
            while (i < icount) {
                val tmp = array.getJSONObject(i)
                // getInt and getString throw if an object lacks any of the four keys.
                ret.add(Country(tmp.getInt("code"),tmp.getString("sc"),tmp.getString("pinyin"),tmp.getString("locale")))
                ++i
            }
        }
        return ret
    }

    fun loadCountries(){
        var ret = mutableListOf<Country>()

        val context = MainApplication.getInstance()
        val mInput = context.resources.assets.open("countrycode.json")
        val irs = InputStreamReader(mInput)
        run {
            val br = BufferedReader(irs)
            val sb = StringBuilder()
            var temp = br.readLine()
            while (temp != null) {
                sb.append(temp)
                temp = br.readLine()
            }
            br.close()
            val result = sb.toString()
            val array = JSONArray(result)
            var i = 0
            val icount = array.length()
            while (i < icount) {
                val tmp = array.getJSONObject(i)
                ret.add(Country(tmp.getInt("code"),tmp.getString("sc"),tmp.getString("pinyin"),tmp.getString("locale")))
                ++i
            }
        }
        // LiveData's value setter has to be called on the main thread, so loadCountries must be
        // too.
        countries.value = ret
    }

    companion object {

    }
}
