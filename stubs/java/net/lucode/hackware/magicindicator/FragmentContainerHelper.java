// Stand-in for MagicIndicator (not the real library).
package net.lucode.hackware.magicindicator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

public class FragmentContainerHelper {

    /**
     * 取 index 处的位置; 越界时按首个或末个标题的宽度向外推出一个假想位置
     */
    public static PositionData getImitativePositionData(List<PositionData> positionDataList, int index) {
        if (index >= 0 && index <= positionDataList.size() - 1) {
            return positionDataList.get(index);
        }
        PositionData result = new PositionData();
        PositionData reference;
        int offset;
        if (index < 0) {
            offset = index;
            reference = positionDataList.get(0);
        } else {
            offset = index - positionDataList.size() + 1;
            reference = positionDataList.get(positionDataList.size() - 1);
        }
        // Only the horizontal bounds are set; the library's helper also copies the reference's top
        // and bottom, which this PositionData lacks.
        result.mLeft = reference.mLeft + offset * reference.width();
        result.mRight = reference.mRight + offset * reference.width();
        result.mContentLeft = reference.mContentLeft + offset * reference.width();
        result.mContentRight = reference.mContentRight + offset * reference.width();
        return result;
    }
}
