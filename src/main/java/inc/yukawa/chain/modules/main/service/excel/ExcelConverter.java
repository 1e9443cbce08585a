package inc.yukawa.chain.modules.main.service.excel;

/**
 * Converter of user lists to and from spreadsheets; handed to the user service, which calls none of its members
 * yet.
 */
public class ExcelConverter {
}
