package com.calreren.sdk.actiondata;

import com.calreren.sdk.box.JGOScene;
import com.calreren.sdk.box.JGOSceneId;
import com.calreren.sdk.box.JGOVariableRepository;
import com.calreren.sdk.box.params.JGONodeAttributeValueType;
import com.calreren.sdk.monitor.JGOVariableMonitor;
import com.calreren.sdk.monitor.JGOVariableSource;
import com.calreren.sdk.monitor.JGOVariableValueType;
import com.calreren.sdk.util.JGOTypeConverter$fail$1;

import variables.Variable;
import variables.VariableEntry;

import values.CoroutineUtils;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import ui.SubtitleViewUtils;

import kotlin.NoWhenBranchMatchedException;

import core.Unit;

import actions.Action;
import actions.ActionContext;
import actions.ActionParams;

import types.TypeConverter;

import coroutines.Continuation;

import keys.VariableKey;

import internal.DefaultConstructorMarker;
import internal.Intrinsics;

import locale.LocaleManager;

/**
 * Action that sets a scene or environment variable from three positional slots: scope, name and
 * value.
 */
public final class JGOADSetVariable implements Action {
    public static final CompanionInit Companion = new CompanionInit(null);
    // Environment variables that this action leaves untouched.
    public static final Set<String> ENVIRONMENT_KEYS = SubtitleViewUtils.setOf(new String[]{
            "language_code",
            "country_code",
            "deepLink",
            "fontScale",
            "statusBarHeight",
            "insetTop",
            "insetRight",
            "insetBottom",
            "insetLeft",
            "platform",
            "platformVersion",
            "buildVersion",
            "width",
            "height",
            "top",
            "left",
            "isLandscape",
            "rootSceneId",
            "softKeyboardVisible"
    });
    public final ActionParams actionData;
    public final ActionParams.Param scopeParam;
    public final ActionParams.Param nameParam;
    public final ActionParams.Param valueParam;

    public JGOADSetVariable(ActionParams actionData) {
        this.actionData = actionData;
        this.scopeParam = this.actionData.slot(0);
        this.nameParam = this.actionData.slot(1);
        this.valueParam = this.actionData.slot(2);
    }

    public enum Scope {
        SCENE, ENV
    }

    public static final class CompanionInit {
        public CompanionInit(DefaultConstructorMarker marker) {
        }
    }

    /**
     * Only the exact string "environment" selects ENV. Null, empty or any other text falls back to
     * SCENE.
     */
    public final Scope getScope() {
        CompanionInit companion = Companion;
        String value = CoroutineUtils.asString(this.scopeParam);

        Objects.requireNonNull(companion);
        if(value != null && value.length() != 0){
            if ("environment".equals(value)) return Scope.ENV;
        }
        return Scope.SCENE;
    }

    @Override
    public Object execute(ActionContext actionContext, Continuation<? super Unit> continuation) {
        String varName = CoroutineUtils.asString(this.nameParam);

        // A missing or empty name makes the action a no-op.
        if (varName == null || varName.length() == 0) {
            return Unit.INSTANCE;
        }

        Variable variable;
        Scope scope = getScope();
        switch (scope) {
            case SCENE:
                // Scene lookup order is: the monitor's variable first, then the repository entry
                // keyed to the current scene id, and only then a new dynamic variable under that
                // same key.
                VariableEntry variableEntry = actionContext.monitor.getVariable(varName);
                variable = variableEntry == null ? null : variableEntry.variable;
                if (variable == null) {
                    JGOVariableRepository variableRepository = actionContext.repository;
                    JGOVariableValueType.DynamicType type = JGOVariableValueType.DynamicType.INSTANCE;
                    JGOScene scene = this
                            .actionData
                            .owner
                            .sceneRef
                            .scene;
                    VariableKey.KeyFactory keyFactory = VariableKey.Companion;
                    variable = variableRepository.findVariable(keyFactory.forScene(varName, scene.sceneId));
                    if (variable == null) {
                        JGOSceneId sceneTemplateId = scene.sceneId;
                        variable = variableRepository.createVariable(varName, JGOVariableSource.NONE, type,
                                keyFactory.forScene(varName, sceneTemplateId), null, 0, null);
                    }
                }
                break;
            case ENV:
                // In ENV scope the variable is looked up or created by its plain name, with no
                // scene key.
                variable = actionContext.repository.getOrCreateVariable(varName, JGOVariableValueType.DynamicType.INSTANCE, null);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        Object value = this.valueParam.get(JGONodeAttributeValueType.AnyType.INSTANCE);
        if (value != null) {
            // Map-or-list variables get a normalised value. A Map or List is kept as is, and a
            // String is parsed. A parse failure or any other type is logged and leaves the value
            // null, which is then stored.
            if (Intrinsics.areEqual(variable.valueType, JGOVariableValueType.MapOrListType.INSTANCE)) {
                Object parsed = null;
                TypeConverter typeConverter = actionContext.converter;
                Objects.requireNonNull(typeConverter);
                if (value instanceof Map || value instanceof List) {
                    parsed = value;
                } else if (value instanceof String) {
                    try {
                        parsed = TypeConverter.Companion.parse((String) value);
                    } catch (RuntimeException ex) {
                        typeConverter.logger.error("JGOTypeConverter", ex, new JGOTypeConverter$fail$1(value, "map or list"));
                    }
                } else {
                    typeConverter.logger.error("JGOTypeConverter", null, new JGOTypeConverter$fail$1(value, "map or list"));
                }
                value = parsed;
            }
        }
        // The variable's own source decides this branch, not the requested scope.
        if (variable.source == JGOVariableSource.ENV) {
            // Names in ENVIRONMENT_KEYS are never overwritten by this action.
            if (ENVIRONMENT_KEYS.contains(varName)) {
                return Unit.INSTANCE;
            }
            // "locale" is not stored as a value. It switches the locale manager, but only to a
            // supported tag. A null value or an unsupported tag changes nothing.
            if (Intrinsics.areEqual(variable.name, "locale")) {
                if (value != null) {
                    LocaleManager localeManager = actionContext.localeManager;
                    String languageTag = value.toString();
                    // The lock keeps the supported-tag check and setLocale together, as one step
                    // on the shared manager.
                    synchronized (localeManager) {
                        Intrinsics.checkNotNullParameter(languageTag, "tag");
                        if (localeManager.supportedTags.contains(languageTag)) {
                            localeManager.setLocale(languageTag);
                        }
                    }
                }
                return Unit.INSTANCE;
            }
        }
        JGOVariableMonitor monitor = actionContext.monitor;
        Objects.requireNonNull(monitor);
        // A null value also reaches here when the value slot is empty or map/list conversion
        // failed.
        monitor.updateValue(variable, value);
        return Unit.INSTANCE;
    }

    @Override
    public String toString() {
        return "SET_VARIABLE" + ">" +
                "mVarName=" + (Object)CoroutineUtils.asString(this.nameParam) + "," +
                "mValue=" + (Object)CoroutineUtils.asString(this.valueParam) + "," +
                "mScope=" + getScope();
    }
}
