/*
 * Assigns a value to a named variable, either in the current scene or in the environment. The
 * scope, name and value come from the first three action payloads. perform finds or creates the
 * target variable and, for object-type variables, turns the value into a map or list. It then
 * either applies environment special cases or writes the value through the variable monitor.
 */
package com.calreren.sdk.actiondata;

import com.calreren.sdk.box.JGOVariable;
import com.calreren.sdk.box.Scene;
import com.calreren.sdk.box.JGOSceneId;
import com.calreren.sdk.box.VariableRepository;
import com.calreren.sdk.box.params.AttributeValueType;
import com.calreren.sdk.monitor.JGOVariableMonitor;
import com.calreren.sdk.monitor.JGOVariableSource;
import com.calreren.sdk.monitor.JGOVariableValueType;
import com.calreren.sdk.monitor.ObjectType;
import com.calreren.sdk.util.JGOTypeConverter;

import com.calreren.sdk.monitor.Variable;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kotlin.NoWhenBranchMatchedException;

import kotlin.Unit;

import com.calreren.sdk.util.JsonUtils;

import kotlin.coroutines.Continuation;

import com.calreren.sdk.box.VariableName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.calreren.sdk.infra.LocaleManager;

public final class JGOADSetVariable implements Action {
    /**
     * The companion holds no state; getScope only checks that it is non-null.
     */
    public static final CompanionInit Companion = new CompanionInit(null);
    // Environment variables that this action leaves untouched.
    public static final Set<String> ENVIRONMENT_KEYS = Set.of(new String[]{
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
    public final ActionData actionData;
    public final ActionPayload scopeParam;
    public final ActionPayload nameParam;
    public final ActionPayload valueParam;

    public JGOADSetVariable(ActionData actionData) {
        this.actionData = actionData;
        // Payloads are read by position: index 0 is the scope, 1 the variable name and 2 the
        // value.
        this.scopeParam = this.actionData.get(0);
        this.nameParam = this.actionData.get(1);
        this.valueParam = this.actionData.get(2);
    }

    public enum Scope {
        SCENE, ENV
    }

    public static final class CompanionInit {
        public CompanionInit(DefaultConstructorMarker marker) {
        }
    }

    /**
     * Only the exact string "environment" selects ENV. A null, empty or differently spelled value,
     * such as "Environment", falls back to SCENE.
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
    public Object perform(ActionContext actionContext, Continuation<? super Object> continuation) {
        String varName = CoroutineUtils.asString(this.nameParam);

        // A missing or empty name makes the action a no-op.
        if (varName == null || varName.length() == 0) {
            return Unit.INSTANCE;
        }

        Variable variable;
        Scope scope = getScope();
        switch (scope) {
            case SCENE:
                // Scene lookup order is: the scene's declared variable first, then the repository entry
                // keyed to the current scene id, and only then a new dynamic variable under that
                // same key.
                JGOVariable variableEntry = this.actionData.getBox().getScene().getVariable(varName);
                variable = variableEntry == null ? null : variableEntry.getVariable();
                if (variable == null) {
                    VariableRepository variableRepository = actionContext.getVariableRepository();
                    JGOVariableValueType.DynamicType type = JGOVariableValueType.DynamicType.INSTANCE;
                    Scene scene = this
                            .actionData
                            .getBox()
                            .getScene();
                    VariableName.Companion keyFactory = VariableName.Companion;
                    // The fallback key combines the variable name with the scene's template id, so
                    // later runs in that template find the variable created below.
                    variable = variableRepository.findVariable(keyFactory.templateVariable(varName, scene.getTemplateId()));
                    if (variable == null) {
                        JGOSceneId sceneTemplateId = scene.getTemplateId();
                        variable = variableRepository.createPersistentVariable(varName, JGOVariableSource.NONE, type,
                                keyFactory.templateVariable(varName, sceneTemplateId), null, null, false);
                    }
                }
                break;
            case ENV:
                // Environment variables are looked up by bare name, independent of any scene, and
                // created as dynamic if absent.
                variable = actionContext.getVariableRepository().getOrCreateVariable(varName, JGOVariableValueType.DynamicType.INSTANCE, null, false);
                break;
            default:
                // This branch cannot be reached while Scope has only two constants.
                throw new NoWhenBranchMatchedException();
        }

        // A null value skips coercion and reaches the monitor as null.
        Object value = this.valueParam.resolve(AttributeValueType.AnyType.INSTANCE);
        if (value != null) {
            // Only object-typed variables are coerced. A Map or List is kept as is, a String such
            // as "[1,2]" is parsed as JSON, and any other type is handed to typeConverter.fail.
            if (Intrinsics.areEqual(variable.getType(), ObjectType.INSTANCE)) {
                Object parsed = null;
                JGOTypeConverter typeConverter = actionContext.getTypeConverter();
                Objects.requireNonNull(typeConverter);
                if (value instanceof Map || value instanceof List) {
                    parsed = value;
                } else if (value instanceof String) {
                    try {
                        parsed = JsonUtils.INSTANCE.parseJson((String) value);
                    } catch (RuntimeException ex) {
                        typeConverter.fail(value, "map or list", ex);
                    }
                } else {
                    typeConverter.fail(value, "map or list", null);
                }
                value = parsed;
            }
        }
        // These checks depend on the variable's own source, not on the chosen scope.
        if (variable.getSource() == JGOVariableSource.ENV) {
            // Listed environment keys are ignored: the method returns before the monitor is
            // updated.
            if (ENVIRONMENT_KEYS.contains(varName)) {
                return Unit.INSTANCE;
            }
            // For "locale", the value's string form is applied only if it appears among the
            // supported locales, so "xx" is dropped. Either way the method returns without
            // updating the monitor.
            if (Intrinsics.areEqual(variable.getName(), "locale")) {
                if (value != null) {
                    LocaleManager localeManager = actionContext.getLocaleManager();
                    String languageTag = value.toString();
                    // Locking the manager keeps the supported-locale check and setLocale together
                    // against other code that locks the same instance.
                    synchronized (localeManager) {
                        Intrinsics.checkNotNullParameter(languageTag, "tag");
                        if (localeManager.getSupportedLocales().contains(languageTag)) {
                            localeManager.setLocale(languageTag);
                        }
                    }
                }
                return Unit.INSTANCE;
            }
        }
        JGOVariableMonitor monitor = actionContext.getVariableMonitor();
        Objects.requireNonNull(monitor);
        // Every case not returned above stores its value through this single call.
        monitor.updateValue(variable, value);
        return Unit.INSTANCE;
    }

    @Override
    public String toString() {
        // Scope is recomputed on each call through getScope, so the text follows the same fallback
        // rules as perform.
        return "SET_VARIABLE" + ">" +
                "mVarName=" + (Object)CoroutineUtils.asString(this.nameParam) + "," +
                "mValue=" + (Object)CoroutineUtils.asString(this.valueParam) + "," +
                "mScope=" + getScope();
    }
}
