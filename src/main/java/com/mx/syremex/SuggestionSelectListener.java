/*
 * Callback that receives the address chosen when a suggestion is clicked.
 */
package com.mx.syremex;

public interface SuggestionSelectListener {
    // 选中建议项时触发，参数为要打开的地址
    void onSuggestionSelected(String param);
}
