/*
 * Checks that opening the home page depends on the developer identity given by ISVService.source:
 * no identity, or an identity service that throws, gives a single refused line, while an identity
 * gives no sent lines at all.
 */
package kd.bos.modelasset.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import kd.bos.Pages;
import kd.bos.exception.KDException;
import kd.bos.isv.ISVInfo;
import kd.bos.isv.ISVService;

/** The home page opens only for a user with a developer identity. */
class HomePluginTest {
    /**
     * The source is static, so each test's change is undone here; the first test relies on the
     * null identity.
     */
    @AfterEach
    void restoreIdentity() {
        ISVService.source = () -> new ISVInfo(null);
    }

    @Test
    void refusedWithoutADeveloperId() throws Exception {
        assertEquals("[refused 未获取到用户的开发商标识，请先完成开发商资质认证。]", Pages.open("bos_modelasset_home").sent.toString());
    }

    @Test
    void opensWithADeveloperId() throws Exception {
        ISVService.source = () -> new ISVInfo("isv1");
        assertTrue(Pages.open("bos_modelasset_home").sent.isEmpty());
    }

    @Test
    void refusedWithTheIdentityServiceError() throws Exception {
        ISVService.source = () -> {
            // The exception's message is carried into the refusal text.
            throw new KDException("资质文件已过期");
        };
        assertEquals("[refused 资质文件已过期，请重新导入开发商资质文件。]", Pages.open("bos_modelasset_home").sent.toString());
    }
}
