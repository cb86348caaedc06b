/*
 * Applies the vertical seek bar to the selected makeup item. onValueChanged tracks the value and
 * shows it as a number. onSeekBarBound reads the bar's progress and sets that strength in the
 * makeup engine for the id at templateIds[categoryIndex][itemIndex]. It then refreshes the preview
 * and marks the template changed. Both methods return at once while template.updating is set, and
 * onSeekBarBound sets that flag before doing its work.
 */
package com.arcsoft.perfect365;

import com.arcsoft.widget.SeekBarListener;
import com.arcsoft.widget.VerticalSeekBar;

final class TemplateSeekBarListener implements SeekBarListener {

    final Template template;

    TemplateSeekBarListener(final Template template){

        this.template = template;
    }

    @Override
    public void onSeekBarBound(final VerticalSeekBar bar) {
        // 是否正在工作
        if (template.updating)
            return;
        // 更新状态
        template.updating = true;
        // 记录当前值
        template.adjustProgress = bar.getProgress();
        // 设置部位ID
        final String id = template.templateIds[template.categoryIndex][template.itemIndex];
        // 设置部位参数
        MakeupApp.makeupEngineHelper.setStrength(id, template.adjustProgress);
        // At progress 0, item (2,3) sets the flag when isSaturationEnabled is true, and item (3,2) sets it
        // when isBrightnessEnabled is true.
        if (template.adjustProgress == 0 && template.categoryIndex == 2 && template.itemIndex == 3)
        {
            if (true == MakeupApp.makeupEngineHelper.isSaturationEnabled(id))
            {
                MakeupApp.makeupEngineHelper.setEnabled(id, true);
            }
        }
        if (template.adjustProgress == 0 && template.categoryIndex == 3 && template.itemIndex == 2)
        {
            if (true == MakeupApp.makeupEngineHelper.isBrightnessEnabled(id))
            {
                MakeupApp.makeupEngineHelper.setEnabled(id, true);
            }
        }
        // 更新效果
        Template.refreshAfterAdjust(template);
        // 是否有改变
        template.changed = true;
        // 比较状态
        template.comparing = false;
        // This runs after changed and comparing are updated, so the button sees the state after
        // the adjustment.
        template.updateCompareButton();
    }

    /**
     * While updating is set, value changes are ignored, so neither adjustProgress nor the
     * displayed number moves.
     */
    @Override
    public void onValueChanged(final int value) {
        // 更新状态
        if (template.updating)
            return;
        // 进度的赋值
        template.adjustProgress = value;
        // 数值显示
        template.seekBarText.setText(String.format("%d", template.adjustProgress));
    }
}
