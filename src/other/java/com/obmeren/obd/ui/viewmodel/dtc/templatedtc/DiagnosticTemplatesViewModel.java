/*
 * Android ViewModel whose constructor only sets starting values: the given repository, a template
 * state, two flags and LiveData already holding the default templates.
 */
package com.obmeren.obd.ui.viewmodel.dtc.templatedtc;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import templates.DiagnosticTemplateRepository;
import templates.DiagnosticTemplateState;

import defaults.DefaultTemplateValues;

public final class DiagnosticTemplatesViewModel extends ViewModel {
   public final DiagnosticTemplateRepository repository;
   public DiagnosticTemplateState templateState;
   public final MutableLiveData templatesLiveData;
   public boolean isRefreshing;
   public boolean isFirstLoad;

   public DiagnosticTemplatesViewModel(DiagnosticTemplateRepository repository) {
      this.repository = repository;
      // isFirstLoad starts true, while isRefreshing keeps Java's default of false.
      this.isFirstLoad = true;
      this.templateState = new DiagnosticTemplateState("", 0L, 0, "", null, 33);
      // Observers receive the default templates as soon as they become active, before anything
      // else is posted.
      this.templatesLiveData = new MutableLiveData(DefaultTemplateValues.defaultTemplates);
   }
}
