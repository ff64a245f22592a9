/*
 * Single callback that delivers a list of ProfessionsVO items.
 */
package com.garronor.app.login.view;

import com.garronor.app.bean.ProfessionsVO;

import java.util.List;

public interface ProfessionsView {
    void getProfessions(List<ProfessionsVO> info);
}
