/*
 * Lets the user edit eight settings items by opening BleSetDetailAct with the allowed range and
 * unit for the tapped item. onClick picks the bounds in Celsius or Fahrenheit and sets a request
 * code from 110 to 117. onActivityResult matches that code to the same item and writes the
 * returned value beside it. The unit passed to the constructor chooses the ranges and is also
 * appended to each shown value.
 */
package com.lordelix.refrigerator.module.ble.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import com.lordelix.base.kotlin.base.BaseFragment
import com.lordelix.refrigerator.CommonContants
import com.lordelix.refrigerator.R
import com.lordelix.refrigerator.module.ble.BleSetDetailAct
import com.lordelix.refrigerator.widget.SetItemView
import kotlinx.android.synthetic.main.ble_fragment_set.*

class SetFragment(
    var isLeft: Boolean,
    private var unit: String?
): BaseFragment(), View.OnClickListener {

  // Keeps the request code of the last click. A click on an id that is not listed leaves it and
  // both bounds unchanged.
  private var REQUEST_CODE = 0
  // Only the exact string "°F" selects Fahrenheit, so null or any other unit gives Celsius ranges.
  private var isUnitC = unit == null || unit != "°F"

  override fun initData() {
    initClick()
  }

  private fun initClick() {
    sv_min_range.setOnClickListener(this)
    sv_max_range.setOnClickListener(this)
    sv_start_delay.setOnClickListener(this)
    sv_temperature_diff.setOnClickListener(this)
    sv_warming_one.setOnClickListener(this)
    sv_warming_two.setOnClickListener(this)
    sv_warming_three.setOnClickListener(this)
    sv_warming_stop.setOnClickListener(this)
  }

  // Each branch sets a lower and upper bound and a request code. The editor activity gets these as
  // extras, along with the unit label to show.
  override fun onClick(v: View?) {
    val intent = Intent(context, BleSetDetailAct::class.java)
    var up = 0
    var down = 0
    // the start delay is edited in minutes, every other item in the temperature unit
    var itemUnit = unit
    when (v?.id) {
      R.id.sv_min_range -> {
        // -40 is the same in both units; 0 °C is 32 °F.
        down = -40
        up = if (isUnitC) 0 else 32
        REQUEST_CODE = 110
      }
      R.id.sv_max_range -> {
        // The bounds are the Celsius ones converted: 40 °C is 104 °F, and 17 °C (62.6 °F) rounds
        // up to 63.
        down = if (isUnitC) 17 else 63
        up = if (isUnitC) 40 else 104
        REQUEST_CODE = 111
      }
      R.id.sv_start_delay -> {
        down = 0
        up = 10
        itemUnit = "M"
        REQUEST_CODE = 112
      }
      R.id.sv_temperature_diff -> {
        // A temperature difference scales by 9/5 without the 32 offset, so 10 °C becomes 18 °F.
        down = if (isUnitC) 1 else 2
        up = if (isUnitC) 10 else 18
        REQUEST_CODE = 113
      }
      R.id.sv_warming_one -> {
        // The warming offsets use the same difference scaling: ±10 °C becomes ±18 °F.
        down = if (isUnitC) -10 else -18
        up = if (isUnitC) 10 else 18
        REQUEST_CODE = 114
      }
      R.id.sv_warming_two -> {
        down = if (isUnitC) -10 else -18
        up = if (isUnitC) 10 else 18
        REQUEST_CODE = 115
      }
      R.id.sv_warming_three -> {
        down = if (isUnitC) -10 else -18
        up = if (isUnitC) 10 else 18
        REQUEST_CODE = 116
      }
      R.id.sv_warming_stop -> {
        down = if (isUnitC) -10 else -18
        // The stop offset may not be positive, so its upper bound is 0 in both units.
        up = 0
        REQUEST_CODE = 117
      }
    }
    intent.putExtra(CommonContants.BLE_SET_ACTIVITY_KEY_DOWN_RANGE, down)
    intent.putExtra(CommonContants.BLE_SET_ACTIVITY_KEY_UP_RANGE, up)
    intent.putExtra(CommonContants.BLE_SET_ACTIVITY_KEY_UNIT, itemUnit)
    startActivityForResult(intent, REQUEST_CODE)
  }

  @SuppressLint("SetTextI18n")
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // The value is applied only when the activity explicitly reports a change. A cancelled screen
    // or missing data leaves the text as it was.
    val result = data?.getBooleanExtra(CommonContants.BLE_SET_ACTIVITY_KEY_RESULT_CHANGE, false)
    if (result != null && result) {
      // If the result extra is absent, it defaults to 0.
      val value = data?.getIntExtra(CommonContants.BLE_SET_ACTIVITY_KEY_RESULT, 0).toString()
      // These codes must match the ones set in onClick, or the value ends up on the wrong item.
      when (requestCode) {
        110 -> sv_min_range.setRightText(value + unit)
        111 -> sv_max_range.setRightText(value + unit)
        // The start delay always shows minutes, whatever the temperature unit is.
        112 -> sv_start_delay.setRightText(value + "M")
        113 -> sv_temperature_diff.setRightText(value + unit)
        114 -> sv_warming_one.setRightText(value + unit)
        115 -> sv_warming_two.setRightText(value + unit)
        116 -> sv_warming_three.setRightText(value + unit)
        117 -> sv_warming_stop.setRightText(value + unit)
      }
    }
  }

  override fun layoutId(): Int = R.layout.ble_fragment_set

}
