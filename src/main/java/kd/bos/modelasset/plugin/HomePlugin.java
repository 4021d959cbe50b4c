/*
 * Stops the home form from opening when no developer (ISV) identifier can be read for the current
 * session. preOpenForm turns on context-based ISV lookup and then reads the id. If the id is
 * blank, or the lookup throws KDException, the open is cancelled with a localized message. On the
 * exception path the cached ISV parameter is also removed; on success it is left set.
 */
package kd.bos.modelasset.plugin;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDException;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.isv.ISVService;
import kd.bos.isv.IsvParamCache;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * 界面插件
 *
 */

@SuppressWarnings("unused")
public class HomePlugin extends AbstractFormPlugin {
    private static Log logger = LogFactory.getLog(HomePlugin.class);

    private static final String Key_Search = "searchap";

    private static final String TABAP = "tabap";

    private static final String BOS_DEVPORTAL_PLUGIN = "bos-devportal-plugin";

    private static final String BOS_DEVPORTAL_NEW_PLUGIN = "bos-devportal-new-plugin";
    
    private static final String SEARCHPAGEID = "searchpageid";

    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        String isv = "";
        // The try covers enabling the cache as well as the lookup, so a KDException from either
        // step leads to the same cancel path.
        try {
            // 允许从上下文中获取当前用户ISV信息
            IsvParamCache.setIsvParam(true);
            // 从当前会话中获取当前用户开发商信息
            isv = ISVService.getISVInfo().getId();
            // 判断是否获取到开发商
            if (StringUtils.isBlank(isv)) {
                // 阻止界面继续加载
                e.setCancel(true);
                // 向用户明确提示错误
                e.setCancelMessage(ResManager.loadKDString("未获取到用户的开发商标识，请先完成开发商资质认证。", "HomePlugin_1", BOS_DEVPORTAL_NEW_PLUGIN));
            }
        } catch (KDException kde) {
            // 移除上下文中的ISV信息
            IsvParamCache.remove();
            // 记录日志
            logger.error(kde);
            // 阻止界面继续加载
            e.setCancel(true);
            // 向用户明确提示错误
            e.setCancelMessage(String.format(ResManager.loadKDString("%s，请重新导入开发商资质文件。", "MainPlugin_13", BOS_DEVPORTAL_PLUGIN), kde.getMessage()));
        }
    }

}
