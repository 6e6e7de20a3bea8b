package so.ofo.repair.data;

import io.reactivex.Single;

import java.util.List;
import java.util.Set;

import so.ofo.repair.entity.BIRepairResponse;
import so.ofo.repair.entity.CameraRepairResponse;
import so.ofo.repair.entity.RepairItem;

/**
 * Besides the network calls, this holds per-report state: repair item, tags, selected tags and
 * description. Values set here are read later by the same instance rather than passed per call.
 */
public interface TicketDataSource {
    /**
     * 上传图片，返回图片url
     *
     * @param ticket 报修标签
     * @return 上传返回
     */
    Single<CameraRepairResponse> uploadPhoto(Ticket ticket);

    /**
     * 设置报修标签
     *
     * @param repairItem 报修标签
     */
    void setRepairItem(RepairItem repairItem);

    /**
     * 获取报修标签
     *
     * @return 报修标签
     */
    RepairItem getRepairItem();

    /**
     * 获取报修标签列表
     *
     * @return 报修标签列表
     */
    Single<List<RepairItem>> getRepairItems();

    /**
     * 提交
     *
     * @param ticket 内容
     * @return 返回
     */
    Single<BIRepairResponse> submitBIRepair(Ticket ticket);

    /**
     * 设置已选择标签
     *
     * @param selectedTags 已选择标签
     */
    void setSelectedTags(Set<String> selectedTags);

    /**
     * 设置标签列表
     *
     * @param tags 内容
     */
    void setTags(List<String> tags);

    /**
     * 获取已选择标签
     *
     * @return 已选择标签
     */
    Single<Set<String>> getSelectedTags();

    /**
     * 获取列表
     *
     * @return 列表
     */
    Single<List<String>> getTags();

    /**
     * 设置描述
     *
     * @param description 描述
     */
    void setDescription(String description);

}
