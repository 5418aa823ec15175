package com.selbero.azimov;

import android.app.Application;
import android.content.Context;

import app.database.AppComponent;
import core.CoreProduct;
import core.product.Product;

/**
 * The app's Application, named in the manifest. It keeps the one instance that the rest of the
 * code reaches through the static getters, sets up the settings and readies the product.
 */
public class Controller extends Application {

    private static Controller instance;

    public static Controller getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Application getApplication() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Settings.initialize(this);
        Product product = Product.getInstance();
        product.register(new CoreProduct(this, product));
        product.register(new core.ComponentBundle<>(kotlin.jvm.JvmClassMappingKt.getKotlinClass(app.contactme.ContactMeComponent.class), new app.contactme.ContactMeComponentImpl(product), new app.contactme.ContactMeProviderBinder(() -> new proxy.contactme.ProxyContactMeService())));
        product.register(new app.meetings.MeetingsModule(this, product, com.pritelor.proxy.meeting.ProxyMeetingService::new));
        product.register(new com.pritelor.integration.linkedin.LinkedInProduct(this, product));
        product.register(new core.ComponentBundle<>(kotlin.jvm.JvmClassMappingKt.getKotlinClass(g.c.weltera.WelteRaComponent.class), new com.pritelor.proxy.websurvey.ProxyWebSurveyComponent(), null));
        // the recommendations module (its component, MatchConfig and the "recommendation" details section),
        // then its component as the proxy product has it: the proxy API registered by its lazy initializer
        product.register(new feature.recommendations.RecommendationsModule(this, product));
        product.register(new core.ComponentBundle<>(kotlin.jvm.JvmClassMappingKt.getKotlinClass(recommendations.app.RecommendationsAppComponent.class), new app.recommendations.app.feature.component.RecommendationsAppComponentImpl(product), new com.pritelor.proxy.recommendations.ProxyRecommendationsComponent()));
        // the schedule (the schedule module's component; the module itself waits for the filters)
        product.register(new core.ComponentBundle<>(kotlin.jvm.JvmClassMappingKt.getKotlinClass(app.schedule.ScheduleComponent.class), new app.schedule.DefaultScheduleComponent(product, kotlin.collections.SetsKt::emptySet), null));
        // the interest button's details section ("add_interest": the session's interest entity, add_interest column)
        product.getAppComponent(app.sections.SectionComponent.class).getSectionProviders().registerSectionProvider("add_interest",
                (cursor, host, dataObject) -> new app.interestbutton.InterestSectionFactory(dataObject, host).createRow(cursor));
        // the Today screen's parts, over the schedule component
        product.register(new core.ComponentBundle<>(kotlin.jvm.JvmClassMappingKt.getKotlinClass(com.pritelor.library.feature.today.TodayComponent.class), new com.pritelor.library.feature.today.TodayComponentImpl(product), null));
        product.register(new core.ComponentBundle<>(kotlin.jvm.JvmClassMappingKt.getKotlinClass(app.schedule.ScheduleScreenComponents.class), new app.schedule.ScheduleScreenComponentsImpl(product), null));
        product.register(new core.ComponentBundle<>(kotlin.jvm.JvmClassMappingKt.getKotlinClass(app.schedule.ScheduleAgendaComponents.class), new app.schedule.SessionsScreenComponentImpl(product), null));
        product.register(new app.share2.ShareModule(this, product));
        product.register(new app.base.analytics.AnalyticsModule(this, product));
        Settings.setValueSource(product.getAppComponent(AppComponent.class).getSettings());
        product.register(new registration.RegistrationModule(this, product, () -> new app.proxy.registration.ProxyRegistrationService()));
        // after the modules whose action providers the action registry's first lookup (above) registers
        product.register(new app.reminders.RemindersModule(this, product));
        // the favourites sync, which runs after a sign-in and on each favourite change
        product.register(new core.ComponentBundle<>(kotlin.jvm.JvmClassMappingKt.getKotlinClass(com.selbero.azimov.services.FavoriteSyncApi.class), new com.selbero.azimov.services.FavoriteSyncApi(), null));
        product.registerModules();
        product.setReady();
    }
}
