/*
 * Holds application-wide constants and mutable static settings for an invoicing program: fragment
 * tags, preference keys, date-format, currency, language and PDF-template codes, translated label
 * tables for PDF output, user-level flags and sort choices. Every member is static and there is no
 * instance state, so all code in the process reads and writes the same values. The non-final
 * fields act as shared settings whose starting values come from their declarations or from Java
 * defaults. initSort is the only method, and it resets both sort choices. Nothing here
 * synchronises access to the mutable fields.
 */
package com.obrolor.invoice.util;

public class GlobalVar {

    /**
     * Name of the preferences store; changing the string points lookups by this name at a
     * different store, so values saved under the old name are no longer found.
     */
    public static final String PREFERENCES = "Pref_eInvoicing";

    /**
     * Tags identifying list and settings fragments; each string is distinct, which lookup by tag
     * depends on.
     */
    public static final String PRODUCT_LIST_TAG = "PRODUCT_FRAGMENT_LIST_TAG";
    public static final String CUSTOMER_LIST_TAG = "CUSTOMER_FRAGMENT_LIST_TAG";
    public static final String SETTING_BANK_TAG = "SETTING_BANK_FRAGMENT_TAG";
    public static final int SETTING_BANK_COUNT = 4;
    public static final String SETTING_NOTICE_TAG = "SETTING_NOTICE_FRAGMENT_TAG";
    public static final int SETTING_NOTICE_COUNT = 5;
    public static final String SETTING_SUPPLIER_TAG = "SETTING_SUPPLIER_FRAGMENT_TAG";
    public static final String SETTING_CUSTOMER_TAG = "SETTING_CUSTOMER_FRAGMENT_TAG";
    public static final String SETTING_PRODUCT_TAG = "SETTING_PRODUCT_FRAGMENT_TAG";

    /**
     * Starts true, while showQRPayment has no initialiser and so starts at Java's default of
     * false.
     */
    public static boolean showRegistration = true;
    public static boolean showQRPayment;

    /**
     * The mutable format and its id start equal to SETTING_DEFAULT_DATE_FORMAT and
     * SETTING_DEFAULT_DATE_FORMAT_ID, pattern dd.MM.yyyy with id 3, so a change to one default
     * needs the matching initialiser changed too; the Temp pair has no initialiser, so it starts
     * at null and 0.
     */
    public static String settingDateFormat = "dd.MM.yyyy";
    public static final String SETTING_DEFAULT_DATE_FORMAT = "dd.MM.yyyy";
    public static final int SETTING_DEFAULT_DATE_FORMAT_ID = 3;
    public static int settingDateFormatId = 3;
    public static int settingDateFormatIdTemp;
    public static String settingDateFormatTemp;

    /**
     * The currency id, string and temp value have no initialisers, so they start at 0, null and 0;
     * 0 matches neither SETTING_CUR_CZK (1) nor SETTING_CUR_CUSTOM (29).
     */
    public static int settingDefCurId;
    public static String settingDefCurString;
    public static int settingDefCurTemp;
    public static final int SETTING_CUR_CZK = 1;
    public static final int SETTING_CUR_CUSTOM = 29;

    /**
     * Language codes run from 1 to 6 with no gaps; settingPdfLanguageId and its temp value start
     * at 0, outside that range, until they are assigned.
     */
    public static final int SETTING_LANGUAGE_CZECH = 1;
    public static final int SETTING_LANGUAGE_ENGLISH = 2;
    public static final int SETTING_LANGUAGE_GERMAN = 3;
    public static final int SETTING_LANGUAGE_SLOVAK = 4;
    public static final int SETTING_LANGUAGE_UKRAINIAN = 5;
    public static final int SETTING_LANGUAGE_RUSSIAN = 6;
    public static int settingPdfLanguageId;
    public static int settingPdfLanguageTemp;

    /**
     * PAYMENT_MEANS_CODE and each PAYMENT_MEANS_ label array hold three entries in the same order,
     * so index 1 is code 10 and the cash label in every language; INV_TYPE_CODE also holds three
     * entries.
     */
    public static final int[] PAYMENT_MEANS_CODE = {42, 10, 48};//Various means of payment, cash, card
    public static final int[] INV_TYPE_CODE = {1, 2, 3};
    public static final String[] PAYMENT_MEANS_EN = {"Bank transfer", "Cash payment", "Card payment"};
    public static final String[] PAYMENT_MEANS_CZ = {"Bank převodem", "Platba v hotovosti", "Platba kartou"};
    public static final String[] PAYMENT_MEANS_DE = {"Überweisung", "Barzahlung", "Kartenzahlung"};
    public static final String[] PAYMENT_MEANS_SK = {"Bank prevodom", "Platba v hotovosti", "Platba kartou"};

    /**
     * Holds 28 strings: sixteen three-letter codes from CZK to UZS, then twelve symbols or short
     * forms; the groups differ in length, so a position in one group does not match the same
     * position in the other.
     */
    public static final String[] CUR_LIST_PDF = {"CZK", "EUR", "USD", "GBP", "UAH", "RUB", "BYN", "BGN", "DKK", "HUF", "NOK", "TRY", "PLN",
            "SEK", "CHF", "UZS", "Kč", "€", "$", "£", "₴", "₽", "Br", "лв.", "kr", "Ft", "zł", "сўм"};

    /**
     * Template numbers run from 1 to 7; selectedPdfTemplateNo starts at PDF_ORIGINAL.
     */
    public static final int PDF_ORIGINAL = 1;
    public static final int PDF_BLUE = 2;
    public static final int PDF_WHITE = 3;
    public static final int PDF_UKR = 4;
    public static final int PDF_RUS_VER = 5;
    public static final int PDF_RUS_HOR = 6;
    public static final int PDF_UKR_NEW = 7;
    public static int selectedPdfTemplateNo = 1;

    /**
     * PDF_TEXTS_EN, _CZ, _SK and _DE each hold 46 labels in the same order: index 0 is the
     * document title and index 28 the reverse-charge note in all four. A label at a given index
     * therefore reads the same in every language, and a new label has to be added at the same
     * index in all four tables.
     */
    public static final String[] PDF_TEXTS_EN = {"I N V O I C E", "Supplier:", "Identif. Nr.:", "Tax Identity:", "Registration:",
            "Account Nr:", "IBAN:", "BIC:", "Issuing Bank:", "Consignee:", "Invoice Nr.:", "Variable Symbol:", "Constant Code:",
            "Order Nr.:", "Customer:", "VAT Nr.:", "Payment:", "Invoice Date:", "Date of Taxable Supply:", "Due Date:", "We charge:",
            "Item Description", "Item No", "Price/Unit", "Quantity", "Price Sum", "VAT Summarization:", "Invoice Sum:",
            "Reverse charge - the customer is liable to pay VAT", "Accountant:", "E-mail:", "Phone Nr.:", "Stamp, Signature",
            "%VAT", "VAT", "Add Order Nr.:", "Pr. ", "inc. VAT", "Generated by eInvoicing", "Nr.", "Total",
            "Proforma Invoice", "Advance Invoice", "IČ DPH:", "QR - Payment", "INVOICE PAYMENT "};

    /**
     * DIČ: appears at both index 3 and index 15, the slots that hold Tax Identity and VAT Nr. in
     * the English table, so the repeat is positional and removing one would shift every later
     * label.
     */
    public static final String[] PDF_TEXTS_CZ = {"F A K T U R A", "Dodavatel:", "IČ:", "DIČ:", "Registrace:",
            "Číslo Účtu:", "IBAN:", "BIC:", "Název Banky:", "Příjemce:", "Faktura Č.:", "Variabilní Symbol:",
            "Konstantní Symbol:", "Objednávka Č.:", "Odběratel:", "DIČ:", "Způsob Platby:", "Datum Vystavení:",
            "Dat. uskut. daň. plnění:", "Datum Splatnosti:", "Účtujeme Vám:", "Název Položky", "Položka", "Cena/Mj",
            "Množství", "Základ", "Rekapitulace:", "Celková částka k úhradě:",
            "Přenesení daňové povinnosti - odběratel je odpovědný za zaplacení DPH","Fakturant:", "E-mail:",
            "Telefon:", "Razítko, Podpis", "%DPH", "DPH", "Dodatečná Obj. č.:", "Cena ", "s DPH",
            "Generated by eFaktura", "Č.", "Celkem","Proforma Faktura","Zálohová Faktura", "IČ DPH:", "QR - Platba",
            "PLATBA FAKTURY "};

    public static final String[] PDF_TEXTS_SK = {"F A K T Ú R A", "Dodávateľ:", "IČ:", "DIČ:", "Registrácia:",
            "Číslo Účtu:", "IBAN:", "BIC:", "Názov Banky:", "Príjemca:", "Faktúra Č.:", "Variabilný Symbol:",
            "Konštantný Symbol:", "Objednávka Č.:", "Odberateľ:", "DIČ:", "Spôsob Platby:", "Dátum Vystavenia:",
            "Dátum Dodania", "Dátum Splatnosti:", "Faktúrujeme Vám:", "Názov Položky", "Položka", "Cena/Mj", "Množstvo",
            "Základ", "Rekapitulácia:", "Celková čiastka k úhrade:",
            "Prenesenia daňovej povinnosti - odberateľ je zodpovedný za zaplatenie DPH",
            "Fakturant:", "E-mail:", "Telefón:", "Pečiatka, Podpis", "%DPH", "DPH",
            "Dodatočná Obj. č.:", "Cena ", "s DPH", "Generováné v eFaktura", "Č.", "Celkom",
            "Proforma Faktúra","Zálohová Faktúra","IČ DPH:", "QR - Platba",
            "PLATBA FAKTURY "};

    /**
     * Index 43 holds the same untranslated IČ DPH: text in all four aligned tables.
     */
    public static final String[] PDF_TEXTS_DE = {"R E C H N U N G", "Lieferant:", "Identif. Nr.:", "MwSt.Nr.:",
            "Reg.:", "Konto Nr.:", "IBAN:", "BIC:", "Bank:", "Empfänger:", "Rechnung Nr.:", "Variabel s.:", "Konst. s.:",
            "Bestellung:", "Abnehmer:", "Ust.Id..Nr.:", "Zahlungsbedingunge:", "Rechnungsdatum:", "Datum des Umsatzes:",
            "Fälligkeitsdatum:", "Wir berechnen Ihnen:", "Warenliste", "Eintrag Nr.", "Preis", "Menge", "Ges. preis",
            "MWst Zusammenfassung:", "Rechnungsbetrag:","Der Leistungsempfänger ist Steuerschuldner gemäß § 13 b UStG",
            "Fakturist:", "E-mail:", "Telefon:", "Stempel, Unterschrift", "%MWSt", "MwSt", "Erw. Bestellung:", "Pr. ",
            "mit MwSt", "Erstellt von eInvoicing", "Nr.", "Gesamt", "Proforma\u00a0 Rechnung", "Anzahlungsrechnung", "IČ DPH:",
            "QR - Zahlung", "RECHNUNGSZAHLUNG "};

    /**
     * Follows its own form layout and is not index-aligned with the 46-entry tables, so its
     * indexes cannot be reused for those tables or the other way round.
     */
    public static final String[] PDF_TEXTS_RUS = {"Приложение № 1",
            "к постановлению Правительства ", "Российской Федерации", "от 26 декабря 2011 г. № 1137",
            "(в ред. Постановления Правительства РФ от 19.08.2017 № 981)", "СЧЕТ-ФАКТУРА №", "от",
            "ИСПРАВЛЕНИЕ №", "Продавец", "Адрес", "ИНН/КПП продавца", "Грузоотправитель и его адрес",
            "Грузополучатель и его адрес",
            "К платежно-расчетному документу", "Покупатель", "Адрес", "ИНН/КПП покупателя",
            "Валюта: наименования, код", "Идентификатор государственного контракта, договора",
            "Наименования товара ", "Код вида товара", "Единица измерения", "Код",
            "Услов ное обозна чение", "Количе ство", "Цена за единицу измерения",
            "Стоимость товаров без налога – всего", "Сумма акциза", "Налого вая ставка",
            "Сумма налога", "Стоимость товаров с налогом – всего", "Страна происхож дения товара",
            "Регистра ционный номер таможен ной декларации", "Всего к оплате", "Руководитель организации",
            "или иное уполномоченное лицо", "(подпись) ", "(ф.и.о.)", "Главный бухгалтер",
            "Индивидуальный предприниматель", "(реквизиты)", "Счет-проформа", "Авансовая счёт-фактура",
            "цифрового кода", "краткое наименование", "(реквизиты свидетельства о государственной регистрации индивидуального предпринимателя)"};

    /**
     * The first three entries are parts of one notice sentence split across slots; they must stay
     * adjacent and in order for the sentence to read correctly.
     */
    public static final String[] PDF_TEXTS_UKR = {"Увага ! Оплата даного рахунка означає згоду з умовами постачання товару." +
            " Повідомлення про оплату", " обов'язково, у противному випадку не гарантується наявність товару на складі." +
            " Товар відпускається по факту ", " приходу грошей на п/р Постачальника, самовивозом, при наявності доручення і паспорта.",
            "Одержувач :", "Код", "Банк одержувача", "Код банку",
            "КРЕДИТ рах. N", "Рахунок на оплату № : ", "від : ", "Постачальник:",
            "П/р ", "Код по ЄДРПОУ ", "Банк ", "ІПН",
            "МФО", "Є платником податку на прибуток на загальних підставах", "Покупець:",
            "Договір:", "№", "Найменування (товар, робота, послуга)", "Кіл-ть",
            "Од.", "Ціна без ПДВ", "Сумма без ПДВ", "Разом:", "Сума ПДВ:",
            "Всього з ПДВ:", "Всього найменувань", "на суму", "Виписав(ла):",
            "Рахунок-проформа", "Авансовий рахунок фактура"};

    /**
     * Bilingual English and Ukrainian labels, again in an order of their own rather than that of
     * the 46-entry tables.
     */
    public static final String[] PDF_TEXTS_UKR_NEW = {"BILLING INVOICE – ACT / РАХУНОК-ФАКТУРА – АКТ", " (виконавець)",
            "Registered Address / Адреса реєстрації : ", "Contact person / Звернутись до: ", "Date / Дата : ",
            "Billing Invoice - Act_Number / Номер Рахунку-Фактури -Акту", "Terms of Payment / Умови оплати",
            "User (Account to address) / Користувач (Рахунок на адресу)", "Taxpayer identification number / РНОКПП : ",
            "Extract from the Unified State Register of Legal Entities, Individual Entrepreneurs and Public Organizations dd.",
            "Bank Account / Банківський рахунок", "Account Holder / Власник рахунку : ",
            "Bank Name / Назва Банку : ", "Bank Address / Адреса Банку : ", "Account No / Номер рахунку : ",
            "Name / Назва", "Amount / Кількість", "Price / Ціна", "Total / Сума",
            "Sum / Загальна сума ", "VAT / ПДВ", "Sum with VAT / Загальна сума до сплати",
            "Цей Рахунок-Фактура – Акт є підставою для нарахування та для оплати Винагороди за послуги, надані " +
                    "Компанією ACME за вказаний вище період (1 місяць) за ДОГОВОРОМ ПРО НАДАННЯ ПОСЛУГ З ОБРОБКИ ДАНИХ " +
                    "від 01 Березня 2020 року.", "Displayed / Виставлено : ", "Accepted / Прийнято : ", "100%  until 20.07.2021 / 100%  до 20.07.2021",
            "Bank Name value", "Swift Code : ", "/ Витяг з Реєстру платників єдиного податку", "Authorized by :"};


    /**
     * Both user-level flags start false because they have no initialiser.
     */
    public static boolean isUserLevelAllTemplates;
    public static boolean isUserLevelNoAds;

    /**
     * Automatic numbering starts off; the prefix and the number are kept as separate strings and
     * both start null.
     */
    public static boolean isInvNoAuto;
    public static String prefixInvNo;
    public static String numberInvNo;

    /**
     * Status codes are 0 for issued and 2 for paid; no status with code 1 is declared here.
     */
    public static int INV_STATUS_PAID = 2;
    public static int INV_STATUS_ISSUED = 0;

    /**
     * settingNotice starts null while the accountant fields start empty, so joining the notice to
     * other text with + before it is set yields the word null, but the accountant fields yield
     * nothing.
     */
    public static String settingNotice;
    public static String settingAccountantName = "";
    public static String settingAccountantEmail = "";
    public static String settingAccountantPhone = "";
    public static boolean settingLogoOn;
    public static boolean settingSignatureOn;
    /**
     * Size bounds for images placed on the PDF: the logo box of 150 by 45 has a width-to-height
     * ratio of about 3.3 to 1, and the signature box of 140 by 45 about 3.1 to 1.
     */
    public static final int LOGO_MAX_PDF_WIDTH = 150;
    public static final int LOGO_MAX_PDF_HEIGHT = 45;
    public static final int SIGNATURE_MAX_PDF_WIDTH = 140;
    public static final int SIGNATURE_MAX_PDF_HEIGHT = 45;

    public static final String LOGO_PIC_NAME_BIG = "logo_big.png";
    public static final String SIGNATURE_PIC_NAME_BIG = "signature_big.png";

    public static final String KEY_PRODUCT_ID = "product_id";

    /**
     * User levels are the consecutive codes 0, 1 and 2.
     */
    public static final int USER_LEVEL_FREE = 0;
    public static final int USER_LEVEL_ENCHANCED = 1;
    public static final int USER_LEVEL_ADVANCED = 2;

    public static final String productIDRemoveAd = "remove_ad_einvoicing";
    public static final String productIDAllPdfTemplates = "get_all_pdf_templates_einvoicing";
    public static final String productIDEnchancedFunction = "enhanced_function_no_promotion_duplicate_part_predefined_data";
    public static final String productIDAdvancedFunction = "advanced_function_with_all_rights";

    public static final String KEY_PRODUCT_POS = "product_pos";
    public static final String KEY_CUSTOMER_POS = "customer_pos_in_list";

    public static final String KEY_LAN_ID = "INV_LAN_ID";
    public static final String KEY_PDF_TEMPLATE = "setting.pdf.template";

    /**
     * New invoices are marked by the id -1 and new products by 0, so the two markers differ and
     * are not interchangeable.
     */
    public static final String KEY_INVOICE_ID = "invoice_id";
    public static final int NEW_INV_ID_SIGN = -1;
    public static final int NEW_PRODUCT_ID = 0;

    /**
     * The full folder paths begin and end with a slash, so they append directly to a base path;
     * each _Q variant is a single bare segment with no slashes.
     */
    public static final String FOLDER_INVOICE = "/eInvoicing/Invoices/";
    public static final String FOLDER_INVOICE_Q = "Invoices";
    public static final String FOLDER_ISDOC = "/eInvoicing/ISDOC/";
    public static final String FOLDER_ISDOC_Q = "ISDOC";

    /**
     * Off by default, like the other flags that control optional PDF content.
     */
    public static boolean showICDPH = false;
    public static final int QR_CODE_SIZE = 80;
    //register_lines
    public static final int MAX_REG_LINES = 2;

    //custom sort /0- aphabetic asending 1- time added desending
    public static int sortCustomer;
    public static final int ALPHABETIC_ASEND = 0;
    public static final int TIME_DESEND = 1;
    public static int sortProduct;

    /**
     * Static ints already start at 0, which equals ALPHABETIC_ASEND, so this call matters only to
     * undo a later change to TIME_DESEND; it resets the customer and product sort choices
     * together.
     */
    public static void initSort(){
        sortCustomer = ALPHABETIC_ASEND;
        sortProduct = ALPHABETIC_ASEND;
    }
}
